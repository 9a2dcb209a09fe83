/*
 * Shows the detail page for one species: its names, status codes, a description whose bracketed
 * words become tappable links, a distribution map and an image gallery. onActivityCreated calls
 * gettingDetails. That method first builds the map, family and glossary dialogs, because the click
 * handlers it installs later fill and show them. It then reads the species row from the host
 * activity's database and fills the views. A MyAsycTask reads the row again off the main thread
 * and resolves the map and image names, then loads the maps and sets the gallery adapter on the
 * main thread. The host must be a SpeciesDetailActivty, since its database, viewPager and
 * setFamilyName are reached by casting getActivity().
 */
package com.rennevel.newmans.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.rennevel.newmans.Adapter.SpeciesGalleryImageAdapter;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.CustomAlertDialog;
import com.rennevel.newmans.Utility.Database;
import com.rennevel.newmans.Utility.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

/**
 * One instance shows one species, named by speciesTitle. Within this class, position is only
 * written in onCreate and logged in onActivityCreated.
 */
public class SpeciesDetailFragment extends Fragment {
    public TextView speciesName, scientificName, description, afrikaansName, familyName, dialogFamilyName, dialogfamilydescription;
    private ImageView smallMapView, standardMapview, fullScreen;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    /**
     * Holds the strings returned by Image.getImageBitmap, in the order adult, juvenile, immature,
     * non-breeding, breeding, insert. It stays null until doInBackground runs, which is why the
     * full-screen button checks for null.
     */
    private ArrayList<String> imageList;
    /**
     * Raw map from column name to value. gettingDetails replaces it on the main thread and
     * doInBackground replaces it again on the task's worker thread.
     */
    HashMap speciesDetailHashmap;
    public ImageView leftArrow, rightArrow;
    public int position;
    public String speciesTitle;
    private boolean _hasLoadedOnce = false;
    public TextView status1, status2, speciesStatus;
    private TextView commentView, location;
    private ImageView birdIcon;
    private RelativeLayout lifeListView;
    private AlertDialog alertDialog, familyDialog, gloassaryDialog, audioDialog;
    private Dialog dialog;
    /**
     * Body text of the glossary dialog, shared by glossary links and status codes. Each handler
     * sets it just before showing gloassaryDialog.
     */
    private TextView definitionValue;
    /**
     * Reassigned for every bracketed word. The click listeners receive the clicked text as an
     * argument and do not read this field.
     */
    private Link link;
    private ArrayList<HashMap> audioList;
    private String TAG = "SpeciesDetailFragment";
    /**
     * Kept parallel to the local words list, so entry i is the link built for words.get(i).
     * Entries are appended each time gettingDetails runs.
     */
    ArrayList<Link> linkList = new ArrayList<Link>();
    MediaPlayer mediaPlayer;


    public SpeciesDetailFragment() {

    }

    /**
     * The "speciesName" and "position" keys are read back in onCreate. Keeping them in the
     * arguments bundle lets them survive the fragment being recreated.
     */
    public static SpeciesDetailFragment newInstance(String name, int position) {
        SpeciesDetailFragment fragment = new SpeciesDetailFragment();
        Bundle args = new Bundle();
        args.putString("speciesName", name);
        args.putInt("position", position);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            speciesTitle = getArguments().getString("speciesName");
            position = getArguments().getInt("position");
        }

        // Empty placeholder until gettingDetails replaces it with the database row.
        speciesDetailHashmap = new HashMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_species_detail, container, false);

        speciesName = view.findViewById(R.id.species_name);
        scientificName = view.findViewById(R.id.scientific_name);

        familyName = view.findViewById(R.id.family_name);
        afrikaansName = view.findViewById(R.id.affrikaans_name);
        description = view.findViewById(R.id.description);
        smallMapView = view.findViewById(R.id.map_view);
        fullScreen = view.findViewById(R.id.fullscreen);
        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.circularindicator);
        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);
        status1 = view.findViewById(R.id.species_status_value1);
        status2 = view.findViewById(R.id.species_status_value2);
        speciesStatus = view.findViewById(R.id.species_status);
        lifeListView = view.findViewById(R.id.lifeListView);
        commentView = view.findViewById(R.id.comment);
        location = view.findViewById(R.id.location);
        birdIcon = view.findViewById(R.id.bird_icon);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because gettingDetails needs both the attached activity and the views bound in
        // onCreateView.
        gettingDetails();
        Log.e(TAG, "onActivityCreated: testing position " + position);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void gettingDetails() {
        // The dialogs must exist before the handlers below are attached and before the task
        // finishes, because onPostExecute loads into standardMapview, which MapAlert binds.
        MapAlert();
        familyDescriptionDialog();
        glossarydescription();


        //get data from database
        speciesDetailHashmap = ((SpeciesDetailActivty) getActivity()).database.getDetails(speciesTitle);
        // The three typefaces are loaded from assets on each call. They style the names, the
        // description and the family name.
        Typeface description_italic = Typeface.createFromAsset(getActivity().getAssets(), "font/opensans_italic.ttf");
        Typeface opensans_semibold = Typeface.createFromAsset(getActivity().getAssets(), "font/opensans_semibold.ttf");
        Typeface opensans_regular = Typeface.createFromAsset(getActivity().getAssets(), "font/opensansreg.ttf");
        if (speciesDetailHashmap != null) {

            speciesName.setText(speciesTitle);
            speciesName.setTypeface(opensans_semibold);

            scientificName.setTypeface(description_italic);
            scientificName.setText(speciesDetailHashmap.get("scientificName").toString());
            afrikaansName.setText(speciesDetailHashmap.get("affrikaansName").toString());
            afrikaansName.setTypeface(opensans_regular);
            familyName.setText(speciesDetailHashmap.get("familyName").toString());
            ((SpeciesDetailActivty) getActivity()).setFamilyName(speciesDetailHashmap.get("familyName").toString());
            familyName.setTypeface(opensans_regular);

            try {
                //splitting Species Status

                String statusText = speciesDetailHashmap.get("speciesStatus").toString();
                // Splits the status on runs of whitespace, so "E V" gives ["E","V"]. An empty
                // status gives [""], which fails the length check below and leaves status1 hidden.
                // A value with leading space, such as " R", gives ["", "R"]: status1 stays hidden
                // and status2 shows "R".
                String status[] = statusText.split("\\s+");
                if (status.length > 0) {
                    if (status[0].trim().length() > 0) {
                        status1.setText(status[0]);
                        speciesStatus.setVisibility(View.VISIBLE);
                        status1.setVisibility(View.VISIBLE);
                    }
                }
                // The second code is shown only when there are exactly two tokens. With three
                // tokens, neither the second nor the third is shown.
                if (status.length == 2) {
                    if (status[1] != null && !status[1].trim().equals("") && status[1].trim().length() > 0) {
                        status2.setText(status[1]);
                        status2.setVisibility(View.VISIBLE);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }


            //getting species description from database
            String description_sp = speciesDetailHashmap.get("speciesDescription").toString();

            //Arraylist for test between [] and ()
            ArrayList<String> words = new ArrayList<String>();
            ArrayList<String> links = new ArrayList<String>();

            //Regex for checking [] and ()
            Pattern wordPatten = Pattern.compile("\\[(.*?)\\]");
            // Group 1 includes the parentheses themselves. This lets the whole marker, such as
            // "(glos)", be stripped from the text later.
            Pattern linkPatten = Pattern.compile("(\\((.*?)\\))");

            //Matchers for Regex

            Matcher wordMatcher = wordPatten.matcher(description_sp);
            Matcher linkmatcher = linkPatten.matcher(description_sp);

            while (wordMatcher.find()) {
                words.add(wordMatcher.group(1));
            }

            while (linkmatcher.find()) {
                String marker = linkmatcher.group(1);
                // Only parenthesised text containing "glos" or "spc" counts as a link marker.
                // Plain text such as "(see below)" stays in the description and does not take a
                // slot in links.
                if (marker.contains("glos") || marker.contains("spc")) {
                    links.add(marker);
                }
            }

            String finalstring = "";
            // The brackets are stripped but their words stay. For example, "a [Tern](spc) and
            // [crest](glos)." has words ["Tern","crest"] and links ["(spc)","(glos)"], and after
            // the markers are removed below it reads "a Tern and crest.".
            String descriptionHtml = description_sp.replace("[", "").replace("]", "");
            // Words and markers are paired by index, so the i-th bracketed word takes the i-th
            // qualifying marker. A "glos" marker makes a glossary link; any other marker makes a
            // species link.
            for (int i = 0; i < words.size(); i++) {
                // String.replace removes every occurrence, so a marker that repeats is fully
                // removed the first time it is seen.
                descriptionHtml = descriptionHtml.replace(links.get(i), "");
                if (links.get(i).contains("glos")) {
                    // Link matches the word's text inside the TextView, colours it dark green and
                    // leaves it without an underline.
                    link = new Link(words.get(i)).setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C")).setUnderlined(false);
                    link.setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String clickedText) {
                            // clickedText is the matched word, and its meaning is looked up in the
                            // database only when the link is tapped.
                            String wordMeaning = ((SpeciesDetailActivty) getActivity()).database.getWordMeaning(clickedText);
                            definitionValue.setText(wordMeaning);
                            gloassaryDialog.show();
                        }
                    });
                    linkList.add(link);
                } else {
                    link = new Link(words.get(i)).setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C")).setUnderlined(false);
                    link.setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String clickedText) {

                            // For a species link, a paid species opens another
                            // SpeciesDetailActivty for that name. Otherwise CustomAlertDialog
                            // shows its paid-bird dialog for the name.
                            boolean isPaid = ((SpeciesDetailActivty) getActivity()).database.isPaidBird(clickedText);

                            if (isPaid) {
                                Intent newIntent = new Intent(getActivity(), SpeciesDetailActivty.class);
                                // The new screen's fragment compares activityName with
                                // "LifeListActivity", so passing "SpeciesDetailActivity" keeps the
                                // life-list panel hidden there.
                                newIntent.putExtra("activityName", "SpeciesDetailActivity");
                                newIntent.putExtra("speciesName", clickedText);
                                getActivity().startActivity(newIntent);
                            } else {
                                CustomAlertDialog.displayPaidBirdDialog(getActivity(), clickedText);
                            }

                        }
                    });
                    linkList.add(link);
                }
            }

            // Asterisks toggle italics. "a *Larus* gull" splits into ["a ","Larus"," gull"], and
            // the odd-index pieces are wrapped, giving "a <i>Larus</i>  gull". A run such as "**"
            // acts as a single delimiter, and a trailing asterisk adds no empty piece.
            String[] pieces = descriptionHtml.split("[*]+");

            int count = 0;
            for (String piece : pieces) {
                Log.e(TAG, "onClick: count :-" + count);
                Log.e(TAG, "onClick: temp string :-" + piece);

                if (count % 2 == 1) {
                    finalstring = finalstring + "<i>" + piece + "</i> ";
                } else {
                    finalstring = finalstring + piece;
                }
                count++;
            }
            Log.e(TAG, "onActivityCreated: TEMP String " + finalstring);
            descriptionHtml = finalstring;

            // The size text is appended at the end in bold black, after a space.
            String size = speciesDetailHashmap.get("size_active").toString();
            String body = "<b>" + " <font color ='#000000'>" + size + "</font>"
                    + "</b>" + " ";
            descriptionHtml = descriptionHtml + body;

            // Html.fromHtml turns the italic, bold and font tags into styled text. LinkBuilder
            // then finds the link words in that rendered text, which no longer contains brackets
            // or markers.
            description.setText(Html.fromHtml(descriptionHtml));
            description.setTypeface(opensans_regular);
            // Attaches one link per bracketed word, indexing linkList by the same i as words.
            for (int i = 0; i < words.size(); i++) {
                LinkBuilder.on(description).addLink(linkList.get(i)).build();
            }
            // When opened from the life list, the comment, location and an icon for the isCertain
            // flag are shown. This line expects every caller to pass an "activityName" extra.
            if (getActivity().getIntent().getStringExtra("activityName").equals("LifeListActivity")) {
                lifeListView.setVisibility(View.VISIBLE);
                commentView.setText(getActivity().getIntent().getStringExtra("comment"));
                location.setText(getActivity().getIntent().getStringExtra("location"));

                if (getActivity().getIntent().getBooleanExtra("isCertain", false)) {
                    birdIcon.setImageResource(R.drawable.sure_bird);
                } else {
                    birdIcon.setImageResource(R.drawable.notsure_bird);
                }
            }


        }

        // The task runs even when the row was null on this thread, because doInBackground reads
        // the row again with the database passed here.
        new MyAsycTask(((SpeciesDetailActivty) getActivity()).database).execute();
        familyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The family text uses the same asterisk split as the description, but odd pieces
                // become bold. "*Gulls* nest" gives ["", "Gulls", " nest"], which becomes
                // "<b>Gulls</b>  nest".
                dialogFamilyName.setText(speciesDetailHashmap.get("familyName").toString());
                String finalstring = "";
                String[] pieces = speciesDetailHashmap.get("familyDescription").toString().split("[*]+");

                int count = 0;
                for (String piece : pieces) {
                    Log.e(TAG, "onClick: count :-" + count);
                    Log.e(TAG, "onClick: familyDescription :-" + piece);
                    if (count % 2 == 1) {
                        finalstring = finalstring + "<b>" + piece + "</b> ";
                    } else {
                        finalstring = finalstring + piece;
                    }
                    count++;
                }
                Log.e(TAG, "onClick: final Family Description :-" + finalstring);
                dialogfamilydescription.setText(Html.fromHtml(finalstring));
                Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "font/opensansreg.ttf");
                dialogfamilydescription.setTypeface(fontregular);
                familyDialog.show();
            }
        });

        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery list reaches the full-screen screen through a static field on the
                // activity, and the current page goes in as "imageCount". imageList is set only
                // once the loading task has run; until then the button does nothing.
                if (imageList == null) return;
                SpeciesDetailActivty.imageBitmapList = imageList;
                Log.e(TAG, "onClick: " + imageList.toString());
                Intent fullscreen = new Intent(getActivity(), FullScreenImageActivity.class);
                fullscreen.putExtra("imageCount", viewPager.getCurrentItem());
                getActivity().startActivity(fullscreen);
            }
        });

        smallMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows move the host activity's viewPager by one page, not this fragment's
                // gallery viewPager.
                int start = ((SpeciesDetailActivty) getActivity()).viewPager.getCurrentItem();
                ((SpeciesDetailActivty) getActivity()).viewPager.setCurrentItem(start - 1);

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = ((SpeciesDetailActivty) getActivity()).viewPager.getCurrentItem();
                ((SpeciesDetailActivty) getActivity()).viewPager.setCurrentItem(start + 1);

            }
        });

        status1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps a status code to its string resource. For any other code definitionValue
                // keeps its previous text, yet the dialog is still shown.
                if (status1.getText().equals("V")) {
                    definitionValue.setText(R.string.vagrant);
                } else if (status1.getText().equals("R")) {
                    definitionValue.setText(R.string.rare);
                } else if (status1.getText().equals("M")) {
                    definitionValue.setText(R.string.migrant);
                } else if (status1.getText().equals("E")) {
                    definitionValue.setText(R.string.endemic);
                } else if (status1.getText().equals("NE")) {
                    definitionValue.setText(R.string.near_endemic);
                } else if (status1.getText().equals("I")) {
                    definitionValue.setText(R.string.introduced);
                }
                gloassaryDialog.show();

            }
        });

        // Same mapping as status1, applied to the second status code.
        status2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status2.getText().equals("V")) {
                    definitionValue.setText(R.string.vagrant);
                } else if (status2.getText().equals("R")) {
                    definitionValue.setText(R.string.rare);
                } else if (status2.getText().equals("M")) {
                    definitionValue.setText(R.string.migrant);
                } else if (status2.getText().equals("E")) {
                    definitionValue.setText(R.string.endemic);
                } else if (status2.getText().equals("NE")) {
                    definitionValue.setText(R.string.near_endemic);
                } else if (status2.getText().equals("I")) {
                    definitionValue.setText(R.string.introduced);
                }
                gloassaryDialog.show();

            }
        });

    }

    /**
     * Inner task that writes speciesDetailHashmap and imageList on the fragment. Its dialog and
     * context fields are set when it is constructed, so it must be created while the fragment is
     * attached.
     */
    public class MyAsycTask extends AsyncTask<String, Void, Void> {
        String smallMap, standardMap;
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // the image lookups in doInBackground use this, as the fragment may be detached by then
        Context context = getActivity().getApplicationContext();
        private Database database;

        public MyAsycTask(Database database) {
            this.database = database;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the loading message and makes the progress dialog not cancellable.
            dialog.setMessage("Loading images...");
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {

            // Reads the row again on the worker thread and starts a fresh imageList. The lists and
            // fields it fills are read later in onPostExecute on the main thread.
            speciesDetailHashmap = database.getDetails(speciesTitle);
            imageList = new ArrayList<>();
            if (speciesDetailHashmap != null) {
                // map_icon is checked for null. The image columns below call toString without a
                // check, so they must be present in the row.
                if (speciesDetailHashmap.get("map_icon") != null) {
                    smallMap = Image.getSmallMap(context, speciesDetailHashmap.get("map_icon").toString());
                    standardMap = Image.getStandardMap(context, speciesDetailHashmap.get("map_icon").toString());

                }
                // Values are comma-separated names. "Adult1, adult2" becomes "adult1" and "adult2"
                // after trimming and lower-casing, and each resolved name is added in order.
                if (speciesDetailHashmap.get("imageAdult").toString().trim().length() > 0) {
                    String adult_bird_image = speciesDetailHashmap.get("imageAdult").toString();
                    Log.e("imageAdult", adult_bird_image);
                    String adult[] = adult_bird_image.split(",");
                    for (String images : adult) {

                        imageList.add(Image.getImageBitmap(context, images.trim().toLowerCase()));
                    }

                }
                if (speciesDetailHashmap.get("imageJuvenline").toString().trim().length() > 0) {
                    String juvenile_bird_image = speciesDetailHashmap.get("imageJuvenline").toString();
                    Log.e("imageJuvenline", juvenile_bird_image);
                    String juvenile[] = juvenile_bird_image.split(",");
                    for (String images : juvenile) {
                        imageList.add(Image.getImageBitmap(context, images.toLowerCase().trim()));
                    }
                }
                if (speciesDetailHashmap.get("imageImmature").toString().trim().length() > 0) {
                    Log.e("imageImmature", speciesDetailHashmap.get("imageImmature").toString());
                    // The immature column is not split, so its whole trimmed, lower-cased value is
                    // used as one name.
                    imageList.add(Image.getImageBitmap(context, speciesDetailHashmap.get("imageImmature").toString().trim().toLowerCase()));
                }
                if (speciesDetailHashmap.get("imageNonBreading").toString().trim().length() > 0) {
                    String non_breeding = speciesDetailHashmap.get("imageNonBreading").toString();
                    Log.e("imageNonBreading", non_breeding);
                    String nonBreedingImages[] = non_breeding.split(",");
                    for (String images : nonBreedingImages) {
                        imageList.add(Image.getImageBitmap(context, images.trim().toLowerCase()));
                    }
                }
                if (speciesDetailHashmap.get("imageBreading").toString().trim().length() > 0) {
                    String breeding_image = speciesDetailHashmap.get("imageBreading").toString();
                    Log.e("imageBreading", breeding_image);
                    String breeding[] = breeding_image.split(",");
                    for (String images : breeding) {
                        imageList.add(Image.getImageBitmap(context, images.trim().toLowerCase()));
                    }
                }
                if (speciesDetailHashmap.get("imageInsert").toString().trim().length() > 0) {
                    String imageInsert = speciesDetailHashmap.get("imageInsert").toString();
                    Log.e("ImageInsert", imageInsert);
                    String insert[] = imageInsert.split(",");
                    for (String images : insert) {
                        Log.e("IMAGE INSERT", images);
                        imageList.add(Image.getImageBitmap(context, images.trim().toLowerCase()));
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            ParseApplication.picasso.load("expansion://" + smallMap).into(smallMapView);
            ParseApplication.picasso.load("expansion://" + standardMap).into(standardMapview);


            // The maps load before this check, but the gallery is set only if the activity is
            // still present, because getChildFragmentManager needs the fragment to be attached.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            SpeciesGalleryImageAdapter speciesGalleryImageAdapter = new SpeciesGalleryImageAdapter(getChildFragmentManager(), imageList);


            Log.e(TAG, "onPostExecute: " + Arrays.toString(imageList.toArray()));
            viewPager.setAdapter(speciesGalleryImageAdapter);
            // Links the dot indicator to the gallery pager so it tracks the page shown.
            indicator.setViewPager(viewPager);

        }
    }

    /**
     * Builds the full-size map dialog and binds standardMapview from its layout. onPostExecute
     * loads into that view, so this must run before the task completes.
     */
    public void MapAlert() {
        //alert dialog
        AlertDialog.Builder mapAlertBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent);
        View mapView = getActivity().getLayoutInflater().inflate(R.layout.alert_map, null);
        mapAlertBuilder.setView(mapView);
        alertDialog = mapAlertBuilder.create();
        standardMapview = mapView.findViewById(R.id.map_view);
        ImageView close = mapView.findViewById(R.id.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Builds the family dialog. Its title and body views are filled by the family-name click
     * handler before each show.
     */
    public void familyDescriptionDialog() {
        AlertDialog.Builder familyAlertBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent);
        View familyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_familydescription, null);
        familyAlertBuilder.setView(familyView);
        familyDialog = familyAlertBuilder.create();
        dialogFamilyName = familyView.findViewById(R.id.family_name);
        dialogfamilydescription = familyView.findViewById(R.id.family_description);

        TextView cancel = familyView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyDialog.dismiss();
            }
        });
    }

    /**
     * Inflates the same layout as the family dialog, but as a separate copy with its own views.
     * The title is fixed to "Definition" and the body is definitionValue, which the glossary links
     * and status codes fill.
     */
    public void glossarydescription() {

        AlertDialog.Builder gloassaryDialogAlertBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent);
        View gloassaryDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_familydescription, null);
        gloassaryDialogAlertBuilder.setView(gloassaryDialogView);
        gloassaryDialog = gloassaryDialogAlertBuilder.create();

        TextView definition = gloassaryDialogView.findViewById(R.id.family_name);
        definition.setText("Definition");

        definitionValue = gloassaryDialogView.findViewById(R.id.family_description);

        TextView cancel = gloassaryDialogView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gloassaryDialog.dismiss();
            }
        });
    }
}
