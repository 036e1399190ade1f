/*
 * Exposes one text as LiveData. This class sets the value only in its constructor, so every
 * observer receives the same message about the Pro version.
 */
package com.welrenix.dsportsradio.ui.sinanuncios;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the text shown on the sinanuncios screen.
 */
public class SinanunciosViewModel extends ViewModel {

    private final MutableLiveData<String> mText;

    public SinanunciosViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Disfruta de la emisora sin anuncios con la versión Pro de la aplicación.");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
