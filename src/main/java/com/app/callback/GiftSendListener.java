/*
 * Callback invoked after a gift send succeeds, receiving the Gift and its SendGiftResponse.
 */
package com.app.callback;

import com.app.model.Gift;
import com.app.model.response.SendGiftResponse;

public interface GiftSendListener {
    void onSendGiftSuccess(Gift gift, SendGiftResponse gifResponse);
}
