package com.app.model.response;

/**
 * Register-time Q&A, kept by BCApplication. No caller reads a member yet.
 */
public class GetRegisterQAResponse {
}
