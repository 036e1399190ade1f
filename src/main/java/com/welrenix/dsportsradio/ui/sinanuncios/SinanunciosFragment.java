/*
 * Shows a text supplied by the view model and a purchase button. onCreateView inflates the binding
 * and reads the configured id once. It then binds a LiveData observer to the text view and a click
 * handler that opens a market details link for that id. onDestroyView clears the view references.
 */
package com.welrenix.dsportsradio.ui.sinanuncios;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welrenix.dsportsradio.LogsApp;
import com.welrenix.dsportsradio.Settings;
import com.welrenix.dsportsradio.databinding.FragmentSinanunciosBinding;

public class SinanunciosFragment extends Fragment {
    private static final String TAG = "SinanunciosFragment";

    LogsApp logsApp;
    private FragmentSinanunciosBinding binding;
    private ImageButton botonComprar;
    private String idVersionPro = "";

    private SinanunciosViewModel sinanunciosViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        logsApp = new LogsApp(getActivity());
        // This value is read once per view creation and the click handler keeps it, so an empty
        // setting yields a link with an empty id.
        idVersionPro = Settings.getConfigValue(getActivity(), "idVersionPro");

        sinanunciosViewModel =
                new ViewModelProvider(this).get(SinanunciosViewModel.class);

        binding = FragmentSinanunciosBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        final TextView textView = binding.textSlideshow;

        // The observer is bound to the view lifecycle owner, so it is removed when the view is
        // destroyed instead of piling up each time the view is recreated.
        sinanunciosViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });

        botonComprar = binding.botonComprar;
        botonComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logsApp.debug(TAG, "Presiono comprar version pro");
                // The press is logged before the market URI is handed to whatever activity handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + idVersionPro)));
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so dropping the binding and the button here releases
        // the destroyed view hierarchy.
        binding = null;
        botonComprar = null;
    }
}
