package com.welrenix.dsportsradio.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.welrenix.dsportsradio.LogsApp;
import com.welrenix.dsportsradio.R;
import com.welrenix.dsportsradio.Settings;
import com.welrenix.dsportsradio.databinding.FragmentHomeBinding;
import com.welrenix.dsportsradio.mediaplayer.PlayerService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Main screen with play, stop, pause and delay buttons for PlayerService, a banner ad, and an
 * interstitial shown on Play. Commands go out as broadcasts, and the service's state comes back
 * through the receiver.
 */
public class HomeFragment extends Fragment {

    public static final String NOTIFICATION_ACTION = "Accion";
    public static final String ACTION = "accion";

    // ID del bloque de anuncios banner
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private FragmentHomeBinding binding;
    private HomeViewModel homeViewModel;
    private static final String TAG = "HomeFragment";

    SharedPreferences prefs;

    private LinearLayout layoutBotonesPlay;
    private LinearLayout layoutBotonesStop;

    private String urlActualEmisora="";
    private String nombreRadio;

    /**
     * Starts as "parado" so a first Play before any state reply starts the service.
     */
    private String estadoActualReproductor="parado";

    LogsApp logsApp;

    private AdView mAdView;
    private LinearLayout adContainerView;

    private InterstitialAd mInterstitialAd;
    private String idAnunciosBloqueIntersticial = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    /**
     * The global layout listener fires on every layout pass. This flag keeps ad sizing and loading
     * to the first pass of each new view, when the container already has a width.
     */
    private boolean initialLayoutComplete = false;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        logsApp = new LogsApp(getActivity());

        // The "datos" file holds the current station url that is read on Play.
        prefs = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
        nombreRadio = getResources().getString(R.string.nombre_emisora);

        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        layoutBotonesPlay = binding.botonesPlay;
        layoutBotonesStop = binding.botonesStop;

        /* ACTIVAMOS ANUNCIO BANNER */
        mAdView = new AdView(getActivity());
        initialLayoutComplete = false;
        adContainerView = binding.ContenedorAnuncio;
        adContainerView.addView(mAdView);

        adContainerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!initialLayoutComplete) {
                                    initialLayoutComplete = true;

                                    // getCurrentWindowMetrics, used by getAdSize, exists only from
                                    // API 30 (R), so older versions get a fixed large banner.
                                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                        AdSize adSize = getAdSize();
                                        // Set the adaptive ad size on the ad view.
                                        mAdView.setAdSize(adSize);
                                    }else{
                                        mAdView.setAdSize(AdSize.LARGE_BANNER);
                                    }

                                    // Set the ad unit ID on the ad view.
                                    mAdView.setAdUnitId(AD_UNIT_ID);

                                    // Start loading the ad in the background.
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mAdView.loadAd(adRequest);
                                }
                            }
                        });


        // Creamos instancia del servicio para el reporoductor para lanzar en caso de que no se
        // esté reproducido ya y le pasamos el nombre y url de la emisora.
        Intent intentServicio = new Intent(getActivity(), PlayerService.class);


        // Cargamos el anuncio intersticial que se muestra al pulsar play
        inicializaAnuncio();

        /****************************************
         * BOTON PLAY, pulsa trigger de play
         */
        ImageButton botonReproducir = (ImageButton)binding.botonesPlay.getChildAt(0);
        botonReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on every press so a station chosen elsewhere is picked up. The value is
                // empty if none was saved.
                urlActualEmisora = prefs.getString("urlActualEmisora","");

                logsApp.debug(TAG, "Presiona Play");
                // The ad is shown before playback starts. If none is loaded, playback still goes
                // ahead.
                mostrarAnuncio();

                // Only a stopped player starts the service. "pausado" or "retardando" resume it,
                // and while playing, Play does nothing. The same intent is reused and its extras
                // are overwritten each time.
                if( estadoActualReproductor.equals("parado")) {
                    Toast.makeText(getActivity(), "Se va a reproducir la emisora", Toast.LENGTH_LONG).show();
                    logsApp.debug(TAG, "Lanzamos reproduccion inicial");

                    intentServicio.putExtra("nombre", nombreRadio);
                    intentServicio.putExtra("url", urlActualEmisora);
                    intentServicio.setAction(PlayerService.ACTION_START_FOREGROUND_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intentServicio);
                    } else {
                        getActivity().startService(intentServicio);
                    }
                }else if( estadoActualReproductor.equals("pausado") || estadoActualReproductor.equals("retardando") ){
                    notificaServicio("reanudar");
                }
            }
        });


        /*************
         * BOTON STOP, para la reproduccion
         */

        ImageButton botonStop = (ImageButton)binding.botonesStop.getChildAt(0);
        // Buttons are taken by child index in the stop row: 0 stop, 1 pause, 2 delay. Reordering
        // the layout rebinds them.
        botonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logsApp.debug(TAG, "Presiona Stop");
                notificaServicio("stop");

                //Inicializamos anuncio
                inicializaAnuncio();
            }
        });


        ImageButton botonPausa = (ImageButton)binding.botonesStop.getChildAt(1);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logsApp.debug(TAG, "Presiona Pausa");
                notificaServicio("pausa");
            }
        });

        ImageButton botonRetardo = (ImageButton)binding.botonesStop.getChildAt(2);
        botonRetardo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logsApp.debug(TAG, "Presiona Retardo");
                notificaServicio("retardo");
            }
        });

        // Asks the service to broadcast its state so the visible button row matches it.
        notificaServicio("dameEstado");

        return root;
    }

    /**
     * Cargamos u nuevo anuncio para el botón play
     */
    private void inicializaAnuncio(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(),idAnunciosBloqueIntersticial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                logsApp.debug(TAG, "onAdLoaded");
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        logsApp.debug(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        logsApp.debug(TAG, "Ad dismissed fullscreen content.");
                        // Cleared so the same ad is never shown twice; mostrarAnuncio skips while
                        // it is null.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        logsApp.debug(TAG, "Ad failed to show fullscreen content.");
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        logsApp.debug(TAG, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        logsApp.debug(TAG, "Ad showed fullscreen content.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                logsApp.debug(TAG, "Error cargando anuncio: "+loadAdError.toString());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Muestra el anuncio, si se ha cargado previamente.
     */
    private void mostrarAnuncio(){
        if( mInterstitialAd != null ) {
            mInterstitialAd.show(getActivity());
        }else {
            logsApp.debug(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Anything but "reproduciendo" shows the play row, so paused and stopped look the same.
     */
    private void actualizaUI(String accion){
        if( accion.equals("reproduciendo") ){
            layoutBotonesPlay.setVisibility(View.GONE);
            layoutBotonesStop.setVisibility(View.VISIBLE);
        }else{
            layoutBotonesPlay.setVisibility(View.VISIBLE);
            layoutBotonesStop.setVisibility(View.GONE);
        }
    }

    private void play(int idx){
        Context context = getContext();
        Intent intent = new Intent (getActivity(), PlayerService.class);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }


    @Override
    public void onResume(){
        super.onResume();
        // Registered in onResume and unregistered in onPause as a pair, since unregistering a
        // receiver that is not registered throws. State replies arrive only while the fragment is
        // resumed.
        getActivity().registerReceiver(receiver, new IntentFilter(PlayerService.NOTIFICATION_STATE));
        notificaServicio("dameEstado");
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     *   Receiver que recoje las respuesta con el estado del servicio
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            Bundle extras = intent.getExtras();
            logsApp.debug(TAG, "Recibido estado de reproductot");

            // A broadcast without extras, or with an estado not listed here, leaves the UI and
            // state unchanged. The service sends "playing" and "stopped", which are kept here as
            // "playing" and "parado".
            if ( extras != null ) {
                String estado = extras.getString(PlayerService.STATE);

                if( estado.equals("playing")){
                    logsApp.debug(TAG, "Reproduciendo, actualizamos UI");
                    actualizaUI("reproduciendo");
                    estadoActualReproductor = "playing";
                }else if( estado.equals("stopped") ){
                    logsApp.debug(TAG, "Parado, actualizamosUI");
                    actualizaUI("parado");
                    estadoActualReproductor = "parado";
                }else if( estado.equals("pausado")) {
                    logsApp.debug(TAG, "Pausado, actualizamosUI");
                    actualizaUI("parado");
                    estadoActualReproductor = "pausado";
                }
            }
        }
    };


    /**
     * Envía órdenes al servicio del raproductor
     */
    private void notificaServicio(String accion){

        // Implicit broadcast with action "Accion" and the command in extra "accion"; the service
        // has to listen for that action.
        Intent bintent = new Intent(NOTIFICATION_ACTION);

        bintent.putExtra(ACTION, accion);

        getActivity().sendBroadcast(bintent);
    }

    /**
     *
     * Aviso para informar al usuario de la importancia de actualizar a la versión Pro
     *
     **/
    void avisoActualizarPro()
    {

        // Same store prompt as ActualizaProPet, except that here the buttons only close the dialog
        // and do not finish the activity.
        String idVersionPro = Settings.getConfigValue(getActivity(), "idVersionPro");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.actualizar_pro)
                .setTitle(R.string.titulo_actualizar_pro);
        builder.setPositiveButton(R.string.ok_actualizar_pro, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logsApp.debug(TAG, "El usuario ha aceptado descargar la version Pro.");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + idVersionPro)));

            }
        });
        builder.setNegativeButton(R.string.cancel_actualizar_pro, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logsApp.debug(TAG, "El usuario no quiere descargar la persion Pro.");
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Rect bounds = getActivity().getWindowManager().getCurrentWindowMetrics().getBounds();

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0f) {
            adWidthPixels = bounds.width();
        }

        float density = getResources().getDisplayMetrics().density;

        // Converts the width to dp: 1080 px at density 2.75 gives 392 dp, because the cast
        // truncates 392.7. A container with width 0 falls back to the window width.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }
}
