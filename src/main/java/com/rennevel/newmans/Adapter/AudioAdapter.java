/*
 * Shows a list of recordings as one text row each, labelling every row from the record's numeric
 * "type" string. On a tap, it hands that record's "filename" to an AudioAsync task. The list of
 * HashMaps is held by reference, so getItemCount and onBindViewHolder always read the caller's
 * current list. Each row uses Android's built-in simple_list_item_1 layout, and the holder caches
 * that layout's text1 view.
 */
package com.rennevel.newmans.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.AsyncTask.AudioAsync;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyViewHolder> {
    Context context;
    /**
     * Each map is expected to hold string values under "type" and "filename". A missing key makes
     * the toString calls below throw a NullPointerException.
     */
    ArrayList<HashMap> audioList;
    private String TAG = "AUdioAdapter";

    public AudioAdapter(Context context, ArrayList<HashMap> audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    @NonNull
    @Override
    public AudioAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new AudioAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioAdapter.MyViewHolder holder, final int position) {

        // map the numeric recording type to its label
        final HashMap<String, String> record = audioList.get(position);
        // The type is compared as text, so "3" gives "Alarm" but " 3" or "03" match nothing. For
        // any value outside "1" to "14", the row text is not set here.
        if (record.get("type").toString().equals("1")) {
            holder.textView.setText("Song");
        } else if (record.get("type").toString().equals("2")) {
            holder.textView.setText("Duet");
        } else if (record.get("type").toString().equals("3")) {
            holder.textView.setText("Alarm");
        } else if (record.get("type").toString().equals("4")) {
            holder.textView.setText("Contact");
        } else if (record.get("type").toString().equals("5")) {
            holder.textView.setText("Begging");
        } else if (record.get("type").toString().equals("6")) {
            holder.textView.setText("Aggression");
        } else if (record.get("type").toString().equals("7")) {
            holder.textView.setText("Flight");
        } else if (record.get("type").toString().equals("8")) {
            holder.textView.setText("Pair Interaction");
        } else if (record.get("type").toString().equals("9")) {
            holder.textView.setText("Group Song");
        } else if (record.get("type").toString().equals("10")) {
            holder.textView.setText("Distress");
        } else if (record.get("type").toString().equals("11")) {
            holder.textView.setText("Female Response");
        } else if (record.get("type").toString().equals("12")) {
            holder.textView.setText("Unknown");
        } else if (record.get("type").toString().equals("13")) {
            holder.textView.setText("Fledgeling");
        } else if (record.get("type").toString().equals("14")) {
            holder.textView.setText("Courtship");
        }

        // The listener captures the position given at bind time and reads the list again when
        // tapped, so it plays whatever record sits at that index at that moment.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> record = audioList.get(position);
                Log.e(TAG, "onClick: filename: " + record.get("filename").toString());
                // A new AudioAsync is built for every tap with the adapter's context, and the
                // filename is the only argument passed to execute.
                new AudioAsync(context).execute(record.get("filename").toString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // text1 is the id of the single TextView inside simple_list_item_1.
            textView = itemView.findViewById(android.R.id.text1);

        }

    }
}
