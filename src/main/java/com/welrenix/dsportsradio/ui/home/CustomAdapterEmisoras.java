/*
 * Feeds a ListView with rows for a list of EmisoraItem. Each row shows a station name plus play
 * and favourite icons. getView inflates a row or reuses a recycled one, sets the name, and rewires
 * both icons to the optional listener with the row's position. The list is kept by reference, so
 * getCount and getItem always read its current contents. An owner that changes the list must
 * notify the ListView.
 */
package com.welrenix.dsportsradio.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenix.dsportsradio.LogsApp;
import com.welrenix.dsportsradio.R;

import java.util.ArrayList;

/**
 * Adaptador de datos para el ListView de emisoras.
 * Tiene un listener para los clicks de los botones play y fav, que pueden ser implementados
 * en el objeto que desee.
 */

public class CustomAdapterEmisoras extends BaseAdapter {

    private static final String TAG = "CustomAdapterEmisoras";

    /**
     * Both callbacks receive only the row index, so the implementer maps it back to its own copy
     * of the data.
     */
    public interface CustomAdapterEmisorasListener {
        void onPlay(int position);
        void onFavorito(int position);
    }


    private Context ctx;
    private LayoutInflater thisInflater;
    private ArrayList<EmisoraItem> emisoras;
    private CustomAdapterEmisorasListener listener;
    LogsApp logsApp;

    public void setCustomAdapterEmisorasListener(CustomAdapterEmisorasListener listener) {
        this.listener = listener;
    }

    public CustomAdapterEmisoras(Context c, ArrayList<EmisoraItem> emisoras) {
        super();
        this.ctx = c;
        // No listener until setCustomAdapterEmisorasListener is called; until then, icon taps do
        // nothing.
        listener = null;
        logsApp = new LogsApp(c);
        this.emisoras = emisoras;
        thisInflater = LayoutInflater.from(this.ctx);
    }

    @Override
    public int getCount() {
        return emisoras.size();
    }

    @Override
    public Object getItem(int position) {
        return emisoras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    public class Holder{
        ImageView play;
        ImageView fav;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder mHolder = new Holder();
        View mView = convertView;

        // The ListView passes a recycled row when it has one, so inflation only happens for new
        // rows. Passing false leaves attaching to the ListView.
        if(mView == null) {
            mView = thisInflater.inflate(R.layout.emisora_item, parent, false);
        }
        TextView txt = mView.findViewById(R.id.nombre_emisora);

        mHolder.play = mView.findViewById(R.id.play);
        mHolder.fav = mView.findViewById(R.id.favorito);


        // Listeners are reset on every call, so a recycled row reports its current position, not
        // the one it first showed.
        mHolder.play.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Checked at click time, so a listener set after the rows were drawn still
                // receives taps.
                if(listener != null) {
                    listener.onPlay(position);
                }
            }

        });

        mHolder.fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onFavorito(position);
                }
            }
        });

        EmisoraItem rowObject = (EmisoraItem) getItem(position);
        // Guards a row layout that lacks the name view. The row then shows its icons without text.
        if(txt != null) {
            txt.setText(rowObject.getNombreEmisora());
        }

        return mView;
    }


}
