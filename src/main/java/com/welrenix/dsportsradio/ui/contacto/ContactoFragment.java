/*
 * Builds the contact screen from its view binding. It copies the ViewModel's text LiveData into a
 * TextView. The contact button opens a fixed web page through an ACTION_VIEW intent, which the
 * system hands to whatever app handles web addresses. The binding lives only between onCreateView
 * and onDestroyView.
 */
package com.welrenix.dsportsradio.ui.contacto;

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
import com.welrenix.dsportsradio.databinding.FragmentContactoBinding;

public class ContactoFragment extends Fragment {

    private static final String TAG = "ContactoFragment";
    private FragmentContactoBinding binding;
    private ImageButton botonContactar;

    LogsApp logsApp;
    /**
     * Fixed page opened by the contact button; changing it changes where every tap leads.
     */
    private String urlContacto = "https://www.radioapp.example/contacto/";

    private ContactoViewModel contactoViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Built with the hosting activity as context, so it must be created after the fragment is
        // attached.
        logsApp = new LogsApp(getActivity());

        // Scoped to this fragment, so the same ViewModel and its text survive configuration
        // changes while the fragment exists.
        contactoViewModel =
                new ViewModelProvider(this).get(ContactoViewModel.class);

        binding = FragmentContactoBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        final TextView textView = binding.textSlideshow;
        // Tied to the view lifecycle, not the fragment, so the observer is removed when the view
        // is destroyed. Updates never reach a released TextView.
        contactoViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });

        botonContactar = binding.botonContactar;

        botonContactar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logsApp.debug(TAG, "Presiono contactar");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlContacto));
                // No chooser is forced, so the system picks the default handler for the address.
                startActivity(i);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is cleared to stop it holding the old
        // view tree.
        binding = null;
    }
}
