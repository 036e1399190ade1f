/*
 * Sets up a navigation-drawer screen, runs the user-consent check, and keeps a launch counter that
 * drives a periodic rating prompt. onCreate reads the stored stream URL, rating interval and
 * rating flag from the "datos" preferences, increments the launch counter, asks GestorComunicacion
 * for the remote app list and then calls pedirVotacion with the values it has already loaded. When
 * the list arrives, actualizaValoresEmisora finds the entry whose id matches the configured one
 * and writes any changed URL or interval back to the same preferences. The consent flow runs on
 * its own callbacks through loadForm.
 */
package com.welrenix.dsportsradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.welrenix.dsportsradio.comunicacion.GestorComunicacion;
import com.welrenix.dsportsradio.comunicacion.pojo.App;
import com.welrenix.dsportsradio.comunicacion.pojo.Appsradio;
import com.welrenix.dsportsradio.databinding.ActivityMainBinding;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG ="MainActivity" ;
    SharedPreferences prefs;
    LogsApp logsApp;
    /**
     * Read once from the raw config in onCreate and compared against each remote entry's id.
     */
    private int idAplicacion;
    private String nombreArchivoEmisoras="appsradio";
    private AppBarConfiguration mAppBarConfiguration;
    final String KEY_FAVORITOS="favoritos";
    int versionActualEmisoras=0;
    String urlActualEmisora="";
    /**
     * The default of 10 matches the fallback used when reading preferences; a value of zero
     * disables the rating prompt.
     */
    int multiploPedirValoracion=10;
    /**
     * Holds the already incremented count for this launch, so the first launch is 1.
     */
    int numeroEjecuciones=0;
    /**
     * Loaded from preferences; after a review flow only the stored preference is set to true, not
     * this field.
     */
    Boolean valoracionRealizada=false;
    private ActivityMainBinding binding;
    GestorComunicacion comunicaciones;
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        logsApp=new LogsApp(getApplicationContext());
        logsApp.debug(TAG,"Inicio de la aplicación "+getResources().getString(R.string.app_name));

 // Set up a ConsentRequestParameters object.

        // Set tag for under age of consent. Here false means users are not under age
// of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // requestConsentInfoUpdate is asynchronous; the form is loaded only from the success
            // callback and only when one is available, so loadForm never runs before the consent
            // state is known.
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                    }
                },
        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            // A failed update is only logged, so no consent form is loaded on this launch.
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // Handle the error.
                logsApp.debug(TAG,"Error al actualizar consent info");
            }
        });

        // The "datos" file holds the URL, the rating interval, the rating flag and the launch
        // counter.
        prefs = getSharedPreferences("datos", Context.MODE_PRIVATE);

        // The toolbar must be the support action bar before setupActionBarWithNavController below
        // can drive its title and up button.
        setSupportActionBar(binding.appBarMain.toolbar);
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_contacto)
                .setOpenableLayout(drawer)
                .build();
        // The controller is looked up through the nav host fragment's id; onSupportNavigateUp
        // repeats the same lookup.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // An empty default marks a first run, and it also makes the first non-empty remote URL
        // count as a change in actualizaValoresEmisora.
        urlActualEmisora = prefs.getString("urlActualEmisora", "");

        logsApp.debug(TAG,"Url actual de la emisora en la app es: '"+urlActualEmisora+"'");
        if (urlActualEmisora.equals("")) {
            logsApp.debug(TAG,"Url actual de la emisora vacio, ¿1a ejecucion?'");
        }
        multiploPedirValoracion=prefs.getInt("multiploPedirValoracion",10);
        valoracionRealizada=prefs.getBoolean("valoracionRealizada",false);
        logsApp.debug(TAG,"Multiplo ejecuciones para valoraciones: "+multiploPedirValoracion+", voto realizado: "+valoracionRealizada);

        // The config entry must be an integer; if Settings returns null or non-numeric text,
        // parseInt throws NumberFormatException and onCreate fails.
        idAplicacion= Integer.parseInt(Settings.getConfigValue(getApplicationContext(),"idAplicacion"));
        numeroEjecuciones=prefs.getInt("numeroEjecuciones",0);
        // Incremented before the rating check so that pedirVotacion counts this launch; apply()
        // writes the new count asynchronously.
        numeroEjecuciones=numeroEjecuciones+1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("numeroEjecuciones", numeroEjecuciones);
        editor.apply();
        // La comunicación con la base de datos online es genérica y puede combinar diferentes funciones,
        // luego tenemos una clase de sincronización que determina que comunicaciones se deben realizar con en servidor.
        comunicaciones=new GestorComunicacion(getApplicationContext(),this);

        // The listener is registered before obtenerRadios so the resulting list is delivered to
        // actualizaValoresEmisora.
        comunicaciones.setGestorActualizacionesListener(new GestorComunicacion.GestorComunicacionListener() {
            @Override
            public void onListaRadiosObtenida(Appsradio lista) {
                actualizaValoresEmisora(lista);
            }
        });
        comunicaciones.obtenerRadios();
        // Uses the interval and flag loaded from preferences above; because
        // actualizaValoresEmisora stores a new interval only in preferences, this check sees it on
        // a later launch.
        pedirVotacion(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // The navigation graph handles up first, opening the drawer from the two top-level
        // destinations; only if it declines does the default behaviour run.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }
// Manejo de datos con base de datos en linea

public void actualizaValoresEmisora(Appsradio todasApp)
{

    // Every remote entry is scanned without stopping at the first match, so if two entries share
    // this id, the later one's values are the ones left in preferences.
    List<App> emisorasRemotas  =todasApp.getApps();
    Boolean encontrada=false;
    for (int i=0;i<emisorasRemotas.size();i++)
    {
        logsApp.debug(TAG,"App obtenida: "+emisorasRemotas.get(i).getDescripcion()+" (id "+emisorasRemotas.get(i).getId()+")");
        if (idAplicacion==emisorasRemotas.get(i).getId())
        {
            encontrada=true;
            logsApp.debug(TAG,"Encontramos nuestra app!");
            // With the empty first-run value, any non-empty remote URL differs, so it is both
            // saved and adopted for this session.
            if (!urlActualEmisora.equals(emisorasRemotas.get(i).getUrl()))
            {
                logsApp.debug(TAG,"La url ha cambiado, antes era '"+urlActualEmisora+"', ahora es "+emisorasRemotas.get(i).getUrl()+". La actualizamos.");
                urlActualEmisora=emisorasRemotas.get(i).getUrl();
                // Actualizamos la url de la emisora actual.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("urlActualEmisora", emisorasRemotas.get(i).getUrl());
                editor.apply();
            }
            // Compared with the value loaded at startup; only preferences receive the new
            // interval, so the field keeps the old one until the next onCreate reads it back.
            if (multiploPedirValoracion!=emisorasRemotas.get(i).getMultiploValoraciones())
            {
                logsApp.debug(TAG,"Multiplo pedir valoracion ha cambiado, antes era '"+multiploPedirValoracion+"', ahora es "+emisorasRemotas.get(i).getMultiploValoraciones()+". Lo actualizamos.");

                // Guardamos el nuevo múltiplo para pedir valoración.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("multiploPedirValoracion", (int) emisorasRemotas.get(i).getMultiploValoraciones());
                editor.apply();
            }
        }
    }
    // A missing entry is logged as an error and leaves the stored URL and interval untouched.
    if (!encontrada)
    {
        logsApp.error(TAG,"No hemos encontrado nuestra app con id "+idAplicacion);
    }

}
    /**
     * Shows the rating dialog when no review flow has completed and the launch count is an exact
     * multiple of the interval. For example, with an interval of 10, a count of 20 gives 20 % 10
     * == 0, so the dialog shows; a count of 21 gives 1 and nothing happens.
     */
    void pedirVotacion(Activity activity)
    {
        Context ctx= getApplicationContext();
        if (!valoracionRealizada )
        {
            logsApp.debug(TAG,"Comprobando si hay que pedir votacion: numEjecuciones="+numeroEjecuciones+", multiploPedirValoracion="+multiploPedirValoracion);
            // The zero check comes first so that a zero interval skips the modulo, which would
            // otherwise throw ArithmeticException.
            if (multiploPedirValoracion!=0 && numeroEjecuciones%multiploPedirValoracion==0)
            {
                logsApp.debug(TAG,"NumEjecuciones y multiploPedirValoracion son multiplos, mostramos el aviso");
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                //Poner mensaje y título dentro del cuadro de diálogo
                builder.setMessage(R.string.pedir_valoracion)
                        .setTitle(R.string.titulo_pedir_valoracion);
                builder.setPositiveButton(R.string.ok_pedir_valoracion, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                logsApp.debug(TAG,"El usuario ha aceptado valorar positivamente.");

                                // The manager is built from the application context, while
                                // launchReviewFlow receives the activity passed into this method.
                                ReviewManager manager = ReviewManagerFactory.create(ctx);
                                Task<ReviewInfo> request = manager.requestReviewFlow();
                                request.addOnCompleteListener(task -> {
                                    // On failure only a log line is written and the flag stays
                                    // unset, so the prompt returns at the next multiple.
                                    if (task.isSuccessful()) {
                                        // We can get the ReviewInfo object
                                        ReviewInfo reviewInfo = task.getResult();
                                        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                                        flow.addOnCompleteListener(task1 -> {
                                            // The flow has finished. The API does not indicate whether the user
                                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                                            // matter the result, we continue our app flow.
                                            logsApp.debug(TAG,"Se supone que ha finalizado la valoracion aunque Google no nos da el dato.");

                                            // Apuntamos que hemos votado, por si se quiere mostrar en otra ejecución.
                                            SharedPreferences.Editor editor = prefs.edit();
                                            // Saved whether or not the user actually rated, since
                                            // the completion gives no result; from the next
                                            // launch, the check at the top of this method skips
                                            // the prompt.
                                            editor.putBoolean("valoracionRealizada", true);
                                            editor.apply();

                                        });
                                    } else {
                                        logsApp.debug(TAG,"Error al tratar de lanzar la solicitud de valoracion de Google.");
                                    }
                                });

                            } });
                builder.setNegativeButton(R.string.cancel_pedir_valoracion, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining stores nothing, so the prompt reappears at the next
                                // multiple of the interval.
                                logsApp.debug(TAG,"El usuario no quiere valorar la app.");

                            } });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }

    }
    /**
     * Loads the consent form and shows it while consent is still required, loading it again after
     * each dismissal.
     */
    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
            this,
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
              @Override
              public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                  // Keeps the most recently loaded form in a field, but it is shown only when the
                  // status is REQUIRED.
                  MainActivity.this.consentForm = consentForm;
                  if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                      consentForm.show(
                      MainActivity.this,
                      new ConsentForm.OnConsentFormDismissedListener() {
                          @Override
                          public void onConsentFormDismissed(FormError formError) {
                            // Handle dismissal by reloading form.
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                logsApp.debug(TAG,"Podemos mostrar anuncios, tras obtener consentimiento");
                            }
                            // Reloading after every dismissal shows the form again as long as the
                            // status stays REQUIRED; once the status changes, the reloaded form is
                            // stored but not shown, which ends the cycle.
                            loadForm();
                        }
                      });
                    }
              }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                // Load failures are ignored, so no form appears and no further reload happens.
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                }
            }
        );
    }

}
