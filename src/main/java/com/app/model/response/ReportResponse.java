package com.app.model.response;

/**
 * Result of reporting a user. Callers only check its type.
 */
public class ReportResponse {
}
