/*
 * Shows one card per lifelist record, where each record is a HashMap with keys such as
 * speciesName, date, location, plateImage, objectId and isCertain. onBindViewHolder fills the card
 * and loads the plate through the shared Picasso instance. It also wires two click paths: the row
 * opens a screen for the record, and the delete icon queues the record's objectId for
 * LifelistActivity.deleteSpecies. Edit mode, the deletion queue, paging and the page counter all
 * live in static fields of LifelistActivity, so the adapter expects its context to be that
 * activity when the last row is reached with more pages pending.
 */
package com.rennevel.newmans.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Activity.EditBirdToLifelist;
import com.rennevel.newmans.Activity.LifelistActivity;
import com.rennevel.newmans.Activity.ParseApplication;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;
import com.rennevel.newmans.R;

import java.util.HashMap;
import java.util.List;

public class LifeListAdapter extends RecyclerView.Adapter<LifeListAdapter.MyViewHolder> {
    private Context context;
    public List<HashMap> speciesDetailList;
    private boolean isDelete = false;
    /**
     * Scratch slot that every bind and every row click overwrites; it holds no lasting per-row
     * state.
     */
    HashMap data = null;
    public String TAG = "LifeListAdapter";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView speciesImage, delete;
        CheckBox checkBox;
        TextView location, date, speciesName, srno;
        RelativeLayout listItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            speciesImage = itemView.findViewById(R.id.species_image);
            checkBox = itemView.findViewById(R.id.checkbox);
            delete = itemView.findViewById(R.id.delete);
            location = itemView.findViewById(R.id.location);
            date = itemView.findViewById(R.id.date);
            speciesName = itemView.findViewById(R.id.species_name);
            listItem = itemView.findViewById(R.id.listItem);
            srno = itemView.findViewById(R.id.srno);
        }
    }

    public LifeListAdapter(Context context, List<HashMap> speciesDetailList) {
        this.context = context;
        this.speciesDetailList = speciesDetailList;
        this.isDelete = false;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller has to trigger the
     * refresh itself.
     */
    public void setter(List<HashMap> speciesDetailList) {
        this.speciesDetailList = speciesDetailList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lifelist_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        data = speciesDetailList.get(position);
        Log.e(TAG, "onBindViewHolder: " + position);

        if (data != null) {

            // The image key is prefixed with the expansion scheme so the shared Picasso instance
            // can resolve it; a pending load shows the progress animation and a failed one the
            // launcher icon.
            ParseApplication.picasso.load("expansion://" + data.get("plateImage")).error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.progress_animation).noFade().fit().centerInside().into(holder.speciesImage);

            // The tag stores the bound position so the delete listener can find its row at click
            // time.
            holder.delete.setTag(position);
            // The delete icon is shown only while LifelistActivity.editActivate is false, and is
            // hidden otherwise.
            if(!LifelistActivity.editActivate) {
                holder.delete.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.delete.setVisibility(View.GONE);
            }


            if (data.get("speciesName") != null) {
                holder.speciesName.setText(data.get("speciesName")
                        .toString());
                // Serial numbers are one-based: position 0 shows 1 and position 4 shows 5. They
                // are set only when the record has a species name.
                holder.srno.setText("" + (position + 1));
            }


            // Unlike location, the date is read without a null check, so every record is expected
            // to carry one.
            holder.date.setText(data.get("date").toString());

            if (data.get("location") != null) {
                holder.location.setText(data.get("location").toString());
            }



        }

        // Last row bound: request the next page
        if (position == speciesDetailList.size() - 1 && LifelistActivity.isLoadMore) {

            // Bumps the shared page counter before asking the activity to fetch, so updateList
            // requests the following page; the cast requires the context to be a LifelistActivity.
            ++LifelistActivity.pageCount;
            ((LifelistActivity) context).updateList();
        }
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the record at the position captured at bind time, because the shared
                // data field may by now hold another row.
                data = speciesDetailList.get(position);

                // With editActivate true the row opens the species detail screen; otherwise it
                // opens the editor, which also receives audioId, date and objectId. Both paths
                // expect comment and isCertain to be present, with isCertain stored as a Boolean.
                if(LifelistActivity.editActivate)
                {
                    Intent intent = new Intent(context, SpeciesDetailActivty.class);
                    intent.putExtra("activityName", "LifeListActivity");
                    intent.putExtra("speciesName", data.get("speciesName").toString());
                    intent.putExtra("comment", data.get("comment").toString());
                    intent.putExtra("location", data.get("location") != null ? data.get("location").toString() : "");
                    intent.putExtra("isCertain", (boolean)data.get("isCertain"));
                    // Starting an activity from a Context that is not an Activity requires this
                    // flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, EditBirdToLifelist.class);
                    intent.putExtra("activityName", "LifeListActivity");
                    intent.putExtra("speciesName", data.get("speciesName").toString());
                    intent.putExtra("audioId", data.get("audioId").toString());
                    intent.putExtra("comment", data.get("comment").toString());
                    intent.putExtra("location", data.get("location") != null ? data.get("location").toString() : "");
                    intent.putExtra("date", data.get("date").toString());
                    intent.putExtra("objectId", data.get("objectId").toString());
                    intent.putExtra("isCertain", (boolean)data.get("isCertain"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = ((int)holder.delete.getTag());
                // The objectId is queued on the activity's static list first, so deleteSpecies
                // finds it when it runs; if the context is not a LifelistActivity, the id stays
                // queued and no delete call is made.
                LifelistActivity.objectIdList.add(speciesDetailList.get(position).get("objectId").toString());
                if (context instanceof LifelistActivity){
                    ((LifelistActivity) context).deleteSpecies();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (speciesDetailList.size());
    }
}
