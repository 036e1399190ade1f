/*
 * Binds the fragment_home layout: a LinearLayout root with three required LinearLayout children,
 * the ad container and the rows of play and stop buttons. bind looks them up in the order declared
 * and throws on the first one that is absent. PlayerServiceTest clicks children of botonesPlay and
 * botonesStop by position, and MainActivityTest reads the banner from ContenedorAnuncio's first
 * child.
 */
package com.welrenix.dsportsradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrenix.dsportsradio.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Keeps the capitalised spelling of its layout id, unlike the other fields.
   */
  @NonNull
  public final LinearLayout ContenedorAnuncio;

  @NonNull
  public final LinearLayout botonesPlay;

  @NonNull
  public final LinearLayout botonesStop;

  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ContenedorAnuncio,
      @NonNull LinearLayout botonesPlay,
      @NonNull LinearLayout botonesStop) {
    this.rootView = rootView;
    this.ContenedorAnuncio = ContenedorAnuncio;
    this.botonesPlay = botonesPlay;
    this.botonesStop = botonesStop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the returned root is always this fragment layout,
    // even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // If botonesPlay is absent, id holds R.id.botonesPlay when the block is left, and the
    // exception message names that resource.
    missingId: {
      id = R.id.ContenedorAnuncio;
      LinearLayout ContenedorAnuncio = ViewBindings.findChildViewById(rootView, id);
      if (ContenedorAnuncio == null) {
        break missingId;
      }

      id = R.id.botonesPlay;
      LinearLayout botonesPlay = ViewBindings.findChildViewById(rootView, id);
      if (botonesPlay == null) {
        break missingId;
      }

      id = R.id.botonesStop;
      LinearLayout botonesStop = ViewBindings.findChildViewById(rootView, id);
      if (botonesStop == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, ContenedorAnuncio, botonesPlay, botonesStop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
