/*
 * Binds the fragment_sinanuncios layout: a LinearLayout root with a required boton_comprar button
 * and a text_slideshow text view. It shares the text_slideshow id with the contacto layout, but
 * each binding searches only inside its own root. MainActivityTest clicks boton_comprar to check
 * the intent it starts.
 */
package com.welrenix.dsportsradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrenix.dsportsradio.R;

public final class FragmentSinanunciosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton botonComprar;

  @NonNull
  public final TextView textSlideshow;

  private FragmentSinanunciosBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton botonComprar,
      @NonNull TextView textSlideshow) {
    this.rootView = rootView;
    this.botonComprar = botonComprar;
    this.textSlideshow = textSlideshow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSinanunciosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSinanunciosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and, when asked, added with addView, so bind always sees
    // this layout's root; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sinanuncios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSinanunciosBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of the block with id naming the missing view, and the code after
    // the block turns it into the exception.
    missingId: {
      id = R.id.boton_comprar;
      ImageButton botonComprar = ViewBindings.findChildViewById(rootView, id);
      if (botonComprar == null) {
        break missingId;
      }

      id = R.id.text_slideshow;
      TextView textSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (textSlideshow == null) {
        break missingId;
      }

      // Reached only when both children were found.
      return new FragmentSinanunciosBinding((LinearLayout) rootView, botonComprar, textSlideshow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
