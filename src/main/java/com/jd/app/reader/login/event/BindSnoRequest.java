package com.jd.app.reader.login.event;

import androidx.lifecycle.LifecycleOwner;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Binds the student number (card id) to the signed-in campus account.
 */
public class BindSnoRequest extends DataRequest {
    private final String cardId;

    public BindSnoRequest(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    @Override
    public String getTag() {
        return "/login/BindSnoEvent";
    }

    public static abstract class Callback extends BaseRouterCallback<BaseEntity> {
        public Callback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
