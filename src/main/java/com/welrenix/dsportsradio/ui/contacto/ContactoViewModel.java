/*
 * Exposes one text as LiveData. This class sets the value only in its constructor, so every
 * observer receives the same contact message.
 */
package com.welrenix.dsportsradio.ui.contacto;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the text shown on the contacto screen.
 */
public class ContactoViewModel extends ViewModel {

    private final MutableLiveData<String> mText;

    public ContactoViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Si tienes cualquier duda o sugerencia sobre la aplicación, contacta con nosotros.");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
