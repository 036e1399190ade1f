/*
 * Wraps the splash_screen layout so callers reach its root LinearLayout and its ImageView without
 * repeated lookups. Both inflate overloads funnel into bind, which resolves the image by id and
 * builds the holder, or throws an exception naming the missing id.
 */
package com.welrenix.dsportsradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrenix.dsportsradio.R;

public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView splashscreen;

  private SplashScreenBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView splashscreen) {
    this.rootView = rootView;
    this.splashscreen = splashscreen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; attaching,
    // when requested, is done explicitly on the next lines.
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out to the shared error path below, while a
    // successful lookup returns from inside it.
    missingId: {
      id = R.id.splashscreen;
      ImageView splashscreen = ViewBindings.findChildViewById(rootView, id);
      if (splashscreen == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new SplashScreenBinding((LinearLayout) rootView, splashscreen);
    }
    // Turns the numeric id into its resource name, e.g. com.welrenix.dsportsradio:id/splashscreen,
    // so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
