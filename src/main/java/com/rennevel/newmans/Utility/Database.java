/*
 * Stores a bird species data set in SQLite and answers the browsing and filter queries built on
 * it. onCreate makes nine tables. Each add* loader reads one bundled asset, either @-separated
 * text or JSON, clears its table and refills it inside a transaction. updateSpeciesData then
 * writes sizes, provinces, habitat, descriptions and audio ids onto existing species rows by bird
 * id, and updateSpeciesRange turns two id lists from LocationRangeFilter into 0/1 range flags. The
 * filter queries read colour, province, size and location choices from the "MyPrefs" shared
 * preferences and build one SQL string per combination. Species rows must be loaded before either
 * update method runs, because both only change rows that already exist.
 */
package com.rennevel.newmans.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.rennevel.newmans.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method gets its connection from getReadableDatabase or getWritableDatabase, and none of
 * them closes the database. The helper's single cached connection therefore serves every call, and
 * a transaction begun in one method is ended by that same method.
 */
public class Database extends SQLiteOpenHelper {
    private static final String TAG = "Database";
    /**
     * File name under the app's database directory. exportDatabase builds its source path from
     * this same value, so renaming it changes which file gets copied.
     */
    public static final String DATABASE_NAME = "getMajorGroupData";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
     * onUpgrade drop and rebuild every table empty. After that, all add* loaders and both update
     * methods have to run again to repopulate the tables.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * Main species table, with one row per line of species_detail11.csv whose last field is "Y".
     * Every filter query reads it, and the colour filters join it to colourTable on birdId.
     */
    public static final String TABLE_NAME = "speciesDetatilTable";
    public static final String MAJOR_GROUP_TABLE = "majorGroupTable";
    /**
     * colorTable holds the list of colour descriptions read from color.txt. COLOUR_TABLE below
     * (colourTable) holds one row of plumage marks per species. The two names differ by one letter
     * and refer to separate tables.
     */
    public static final String COLOR_TABLE = "colorTable";
    public static final String SIZE_TABLE = "sizeTable";
    public static final String REGION_TABLE = "regionTable";
    public static final String COLOUR_TABLE = "colourTable";
    public static final String GLOSSARY_TABLE = "glossaryTable";
    public static final String FAMILY_TABLE = "familyTable";
    public static final String AUDIO_TABLE = "audioTable";
    /**
     * Primary key name reused by all nine tables. updateSpeciesRange addresses species rows by
     * this AUTOINCREMENT id, not by bird id.
     */
    public static final String ID = "id";
    /**
     * Filled from field 0 of each species CSV row. getRegionName lists its distinct values,
     * getFamilyData filters on it, and getMajorgroupList groups by it.
     */
    public static final String REGION = "region_active";
    public static final String FAMILY_NAME = "familyName";
    public static final String FAMILY_DESCRIPTION = "familyDescription";
    public static final String SPECIES_NAME = "speciesName";
    public static final String SCIENTIFIC_NAME = "scientificName";
    public static final String SPECIES_STATUS = "specificStatus";
    public static final String SPECIES_DESCRIPTION = "speciesDescription";
    public static final String SIZEDESCRIPTION = "sizeDescription";
    public static final String AFFRIKAANS_NAME = "affrikaansName";
    public static final String IMAGE_MAP = "imageMap";
    /**
     * Private, but its column is still created and filled from field 10. getSpeciesData and
     * getSpeciesNamenPlateImage return it as plateImage.
     */
    private static final String PLATE_IMAGE = "plateImage";
    public static final String IMAGE_ADULT = "imageAdult";
    public static final String IMAGE_JUVENLINE = "imagejuvenline";
    public static final String IMAGE_IMMATURE = "imageImmature";
    public static final String IMAGE_NON_BREADING = "imageNonBreading";
    public static final String IMAGE_BREADING = "imagebreading";
    private static final String IMAGE_INSERT = "imageInsert";
    public static final String BOOK_ORDER_ID = "bookOrderId";
    public static final String SPPREF = "sppref";
    /**
     * addDatabaseAssets inserts only rows whose liteVer is exactly "Y", so every stored species
     * row carries that value. sppref comes from field 18 and is stored but read by no query here.
     */
    public static final String LITEVER = "liteVer";
    /**
     * rangeHundred and rangeThirty are 0/1 flags that default to 0 and are set only by
     * updateSpeciesRange. Many queries write these names as the literals rangeHundred and
     * rangeThirty instead of using the constants, so renaming the constants alone would not reach
     * those queries.
     */
    private static final String IS_IN_RANGE_HUNDRED = "rangeHundred";
    private static final String IS_IN_RANGE_THIRTY = "rangeThirty";
    public static final String GROUPNAME = "groupName";
    public static final String LIGHTCOLOR = "lightColor";
    public static final String BORDERCOLOR = "borderColor";
    public static final String GROUPIMAGE = "groupImage";
    public static final String GROUPICON = "groupIcon";
    public static final String GROUPDESCRIPTION = "groupDescription";
    /**
     * Join key between the species table and colourTable, and the key updateSpeciesData matches
     * on. INTEGER affinity stores text such as "0123" as the number 123.
     */
    public static final String BIRD_ID = "birdId";
    /**
     * Each plumage constant is both a colourTable column name and the exact string the filters get
     * after removing spaces, commas, parentheses and semicolons from the stored colour choice. For
     * example, "Black and white plumage" becomes "Blackandwhiteplumage", which is
     * BLACKWHITEPLUMAGE. Changing a value here changes which column a colour choice tests.
     */
    public static final String BLACKPLUMAGE = "Blackplumage";
    public static final String BLACKWHITEPLUMAGE = "Blackandwhiteplumage";
    public static final String GRAYPLUMAGE = "Greyplumage";
    public static final String WHITEPLUMAGE = "Whiteplumage";
    public static final String BLUEPLUMAGE = "Blueplumage";
    public static final String REDPLUMAGE = "Redplumage";
    public static final String REDPINKBILL = "Redorpinkbillfacialskinlegs";
    public static final String ORANGEPLUMAGE = "Orangeplumagebillfacialskinlegs";
    public static final String YELLOWLUMAGE = "Yellowplumagebillfacialskinlegs";
    public static final String GREENOLIVELUMAGE = "Greenoroliveplumage";
    public static final String PURPLEPLUMAGE = "Purplelilacorvioletplumage";
    public static final String RUFOUSPLUMAGE = "Rufousplumageincludingchestnut";
    public static final String DARKBROWNPLUMAGE = "Darkbrownplumage";
    public static final String LIGHTBROWNPLUMAGE = "Lightbrownplumage";
    public static final String SPECKLEDMOTTEDPLUMAGE = "Speckledmottledorspottedplumage";
    public static final String COLLARSANDBREASTBANDS = "Collarsandbreastbands";
    public static final String CREASTANDHEADPLUMES = "Crestsandheadplumes";
    public static final String UNDERWINGSWHITEBODIES = "Underwingsandbodiesthataremostlywhite";
    public static final String BLACKWHITEUNDERWINGS = "Blackandwhiteunderwingsorbodies";
    public static final String BLACKGRAYUNDERWINGS = "Blackandgreyunderwingsorbodies";
    public static final String BARREDUNDERPARTS = "Birdsofpreywithbarredunderparts";
    /**
     * Columns of sizeTable, filled from fields 3 to 6 of species_size_presets.csv. minCm and maxCm
     * are stored as TEXT, not numbers.
     */
    public static final String SYMBOL = "symbol";
    public static final String NAME = "name";
    public static final String MINCM = "minCm";
    public static final String MAXCM = "maxCm";
    public static final String SIZE = "size_active";
    /**
     * size1Min, size1Max, size2Min and size2Max stay at 0 until updateSpeciesData copies size1 and
     * size2 from species_json.txt. The filters test only size1: small is 0 < size1Min <= 160,
     * medium is size1Min or size1Max in (141, 299], and large is either in (271, 9990]. The bands
     * overlap, so a species with size1Min 150 is both small and medium.
     */
    public static final String SIZE1MIN = "size1Min";
    public static final String SIZE1MAX = "size1Max";
    public static final String SIZE2MIN = "size2Min";
    public static final String SIZE2MAX = "size2Max";
    public static final String REGIONNAME = "regionName";
    public static final String REGIONID = "regionId";
    public static final String FAMILYID = "familyId";
    public static final String FAMILYCOUNT = "familyCount";
    public static final String FAMILYSTARTINDEX = "familyStartIndex";
    public static final String PAGECOLOR = "pageColor";
    /**
     * Filled from the aduid field of species_json.txt. getAudioIDList, getSpeciesNamenPlateImage,
     * getDetails and getDummyId read it back.
     */
    public static final String AUDIO_ID = "audioId";
    /**
     * audioTable columns. audioKey is a top-level key of audiojson.txt, and type and filename hold
     * comma-joined lists in matching order, which getAudioData splits apart again.
     */
    public static final String AUDIOKEY = "audioKey";
    public static final String TYPE = "type";
    public static final String FILENAME = "filename";
    public static final String KEYWORD = "keyword";
    public static final String DEFINITION = "definition";
    public static final String GROUPDESRIPTION = "groupDescription";
    /**
     * colorTable columns. The value of COLOURDESCRIPTION is "colorDescription", although the
     * constant's name uses the "colour" spelling.
     */
    public static final String COLORID = "colorId";
    public static final String COLOURDESCRIPTION = "colorDescription";
    public static final String ADHOCIMAGE = "adhocImage";
    /**
     * province holds a number used as a bit set. A filter for province p keeps rows where province
     * & (1 << p) is non-zero, so a stored "12" (binary 1100) matches p = 2 and p = 3. Rows left at
     * the NULL default match no province filter, because NULL & x is NULL.
     */
    public static final String PROVINCE = "province";
    public static final String HABITAT = "habitat";
    /**
     * Reassigned from the context by each filter query just before it reads the stored choices, so
     * a choice saved since the previous call takes effect on the next one.
     */
    SharedPreferences sharedpreferences;
    /**
     * Kept for reading shared preferences and for the path lookup in databaseExist.
     */
    Context context;
    /**
     * Only passes the fixed name and version to SQLiteOpenHelper. The file is opened, and onCreate
     * runs for a new file, on the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Species table. The size columns and both range flags default to 0, and province, habitat
        // and audioId default to NULL. Until updateSpeciesData and updateSpeciesRange run, a row
        // therefore fails every size, province and range filter: the small band demands size1Min >
        // 0, and the range filters demand a 1.
        String query = "CREATE TABLE " + TABLE_NAME
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + REGION + " TEXT,"
                + FAMILY_NAME + " TEXT,"
                + FAMILY_DESCRIPTION + " TEXT,"
                + SPECIES_NAME + " TEXT,"
                + SCIENTIFIC_NAME + " TEXT,"
                + SPECIES_STATUS + " INTEGER,"
                + SPECIES_DESCRIPTION + " TEXT,"
                + SIZEDESCRIPTION + " TEXT,"
                + AFFRIKAANS_NAME + " TEXT,"
                + IMAGE_MAP + " TEXT,"
                + PLATE_IMAGE + " TEXT,"
                + IMAGE_ADULT + " TEXT,"
                + IMAGE_JUVENLINE + " TEXT,"
                + IMAGE_IMMATURE + " TEXT,"
                + IMAGE_NON_BREADING + " TEXT,"
                + IMAGE_BREADING + " TEXT,"
                + IMAGE_INSERT + " TEXT,"
                + BOOK_ORDER_ID + " INTEGER,"
                + SPPREF + " INTEGER,"
                + BIRD_ID + " INTEGER,"
                + LITEVER + " TEXT,"
                + PROVINCE + " TEXT DEFAULT NULL,"
                + HABITAT + " TEXT DEFAULT NULL,"
                + SIZE1MIN + " INTEGER DEFAULT 0,"
                + SIZE1MAX + " INTEGER DEFAULT 0,"
                + SIZE2MIN + " INTEGER DEFAULT 0,"
                + SIZE2MAX + " INTEGER DEFAULT 0,"
                + AUDIO_ID + " INTEGER DEFAULT NULL,"
                + IS_IN_RANGE_HUNDRED + " INTEGER DEFAULT 0,"
                + IS_IN_RANGE_THIRTY + " INTEGER DEFAULT 0"


                + " );";

        // Major group table, filled by addMajorGroupData from six @-separated fields.
        // getMajorGroupData and getMajorGroupIcon look rows up by exact groupName.
        String query1 = "CREATE TABLE " + MAJOR_GROUP_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GROUPNAME + " TEXT,"
                + LIGHTCOLOR + " TEXT,"
                + BORDERCOLOR + " TEXT,"
                + GROUPIMAGE + " TEXT,"
                + GROUPICON + " TEXT,"
                + GROUPDESCRIPTION + " TEXT "

                + " );";
        // colorTable, with one row per entry of the colours array in color.txt. getColorCount
        // counts its rows.
        String query2 = "CREATE TABLE " + COLOR_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLOURDESCRIPTION + " TEXT,"
                + COLORID + " TEXT "

                + " );";
        // regionTable, holding the name and id pairs of the province array in province.txt, both
        // stored as TEXT.
        String query3 = "CREATE TABLE " + REGION_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + REGIONNAME + " TEXT,"
                + REGIONID + " TEXT "

                + " );";
        // sizeTable, holding the preset size bands from species_size_presets.csv. The numeric
        // limits are kept as TEXT.
        String query4 = "CREATE TABLE " + SIZE_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SYMBOL + " TEXT,"
                + NAME + " TEXT,"
                + MINCM + " TEXT,"
                + MAXCM + " TEXT "
                + " );";

        // familyTable holds per-family title, description, id, count, start index and page colour
        // from family.txt. All are stored as TEXT, so numeric fields come back as strings.
        String query5 = "CREATE TABLE " + FAMILY_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FAMILY_NAME + " TEXT,"
                + GROUPDESCRIPTION + " TEXT,"
                + FAMILYID + " TEXT,"
                + FAMILYCOUNT + " TEXT,"
                + FAMILYSTARTINDEX + " TEXT,"
                + PAGECOLOR + " TEXT"
                + " );";

        // colourTable has one row per line of species_colour.csv: family, scientific and common
        // names, bird id, then 21 plumage columns. The filters count a species as showing a colour
        // when its cell in that column is neither empty nor NULL.
        String query6 = "CREATE TABLE " + COLOUR_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FAMILY_NAME + " TEXT,"
                + SCIENTIFIC_NAME + " TEXT,"
                + SPECIES_NAME + " TEXT,"
                + BIRD_ID + " INTEGER,"
                + BLACKPLUMAGE + " TEXT,"
                + BLACKWHITEPLUMAGE + " TEXT,"
                + GRAYPLUMAGE + " TEXT,"
                + WHITEPLUMAGE + " TEXT,"
                + BLUEPLUMAGE + " TEXT,"
                + REDPLUMAGE + " TEXT,"
                + REDPINKBILL + " TEXT,"
                + ORANGEPLUMAGE + " TEXT,"
                + YELLOWLUMAGE + " TEXT,"
                + GREENOLIVELUMAGE + " TEXT,"
                + PURPLEPLUMAGE + " TEXT,"
                + RUFOUSPLUMAGE + " TEXT,"
                + DARKBROWNPLUMAGE + " TEXT,"
                + LIGHTBROWNPLUMAGE + " TEXT,"
                + SPECKLEDMOTTEDPLUMAGE + " TEXT,"
                + COLLARSANDBREASTBANDS + " TEXT,"
                + CREASTANDHEADPLUMES + " TEXT,"
                + UNDERWINGSWHITEBODIES + " TEXT,"
                + BLACKWHITEUNDERWINGS + " TEXT,"
                + BLACKGRAYUNDERWINGS + " TEXT,"
                + BARREDUNDERPARTS + " TEXT"
                + " );";

        // glossaryTable holds keyword and definition pairs, which getWordMeaning looks up.
        String query7 = "CREATE TABLE " + GLOSSARY_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEYWORD + " TEXT,"
                + DEFINITION + " TEXT"
                + " );";

        // audioTable holds one row per non-empty key of audiojson.txt, with type and filename as
        // comma-joined lists.
        String query8 = "CREATE TABLE " + AUDIO_TABLE
                + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AUDIOKEY + " TEXT,"
                + TYPE + " TEXT DEFAULT NULL,"
                + FILENAME + " TEXT DEFAULT NULL"
                + " );";
        // The nine tables have no foreign keys, so creation order does not matter.
        // SQLiteOpenHelper runs onCreate inside its own transaction, so an error in any statement
        // leaves none of the tables created.
        db.execSQL(query);
        db.execSQL(query1);
        db.execSQL(query2);
        db.execSQL(query3);
        db.execSQL(query4);
        db.execSQL(query5);
        db.execSQL(query6);
        db.execSQL(query7);
        db.execSQL(query8);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all nine tables, then calls onCreate to rebuild them empty. IF EXISTS lets this
        // succeed when a table is already gone, for example after removeDatabase. No rows are
        // carried over, so the loaders must run again afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MAJOR_GROUP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COLOR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + REGION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SIZE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FAMILY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COLOUR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + GLOSSARY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + AUDIO_TABLE);
        onCreate(db);
    }



    /**
     * Drops eight tables in one transaction. colourTable is not among them and keeps its rows.
     * Nothing here recreates the dropped tables, and onCreate runs only for a new file or a raised
     * version, so loaders called later on the same file find no table to write to.
     */
    public void removeDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        // The drops commit together at endTransaction because the transaction is marked successful
        // first. An exception from any execSQL skips both calls and leaves this method.
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AUDIO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COLOR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FAMILY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + GLOSSARY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MAJOR_GROUP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SIZE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + REGION_TABLE);
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Rebuilds speciesDetatilTable from species_detail11.csv. The first line is skipped, every
     * other line is split on @ and mapped by position, and only rows whose field 20 is exactly "Y"
     * are inserted. Descriptions, sizes, provinces, habitat and audio id are not in this file;
     * updateSpeciesData adds them later.
     */
    public void addDatabaseAssets(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("species_detail11.csv");

        } catch (IOException e) {
            // If the asset cannot be opened, the trace is printed and inStream stays null.
            // Building the reader below then throws a NullPointerException out of the method
            // before the table is touched.
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike the other loaders, this one deletes inside the transaction. Clearing the old rows
        // and inserting the new ones commit together at the end.
        db.beginTransaction();
        db.delete(TABLE_NAME, null, null);
        try {
            boolean firstLine = true;

            while ((line = buffer.readLine()) != null) {
                // String.split drops trailing empty strings, so a line whose last fields are blank
                // gives a shorter array. For example, a blank field 20 leaves 20 entries, and the
                // row gets an empty liteVer and is skipped.
                String fields[] = line.split("@");
                // The first line is treated as a header. It is split but never stored.
                if (firstLine) {
                    Log.d("CSVParser", "Skipping Bad CSV Row");
                    firstLine = false;
                } else {
                    ContentValues values = new ContentValues();

                    try {

                        // Fields 6 and 7 are not stored. speciesDescription and sizeDescription
                        // stay NULL until updateSpeciesData writes them from the JSON asset.
                        values.put(REGION, fields[0] != null ? fields[0].trim() : "");
                        values.put(FAMILY_NAME, fields[1].trim());
                        values.put(FAMILY_DESCRIPTION, fields[2].trim());
                        values.put(SPECIES_NAME, fields[3].trim());
                        values.put(SCIENTIFIC_NAME, fields[4].trim());
                        // Trimmed text put into an INTEGER-affinity column is converted when it
                        // looks like a number, so " 3 " is stored as 3. Text that is not numeric
                        // is kept as text.
                        values.put(SPECIES_STATUS, fields[5].trim());
                        values.put(AFFRIKAANS_NAME, fields[8].trim());
                        values.put(IMAGE_MAP, fields[9].trim());
                        values.put(PLATE_IMAGE, fields[10].trim());
                        values.put(IMAGE_ADULT, fields[11].trim());
                        values.put(IMAGE_JUVENLINE, fields[12].trim());
                        values.put(IMAGE_IMMATURE, fields[13].trim());
                        values.put(IMAGE_NON_BREADING, fields[14].trim());
                        values.put(IMAGE_BREADING, fields[15].trim());
                        values.put(IMAGE_INSERT, fields[16].trim());
                        values.put(BOOK_ORDER_ID, fields[17].trim());
                        values.put(SPPREF, fields[18].trim());
                        // Prefixing "0" keeps an empty field from being stored as an empty string:
                        // "" becomes "0", stored as 0. "123" becomes "0123", which INTEGER
                        // affinity stores as 123, the value updateSpeciesData and the colour joins
                        // compare against.
                        values.put(BIRD_ID, "0" + fields[19].trim());
                        // Field 20 is taken untrimmed, and only when the line has exactly 21
                        // fields. A line with more or fewer fields gets an empty liteVer and is
                        // dropped by the check below, as is a field 20 that holds "Y" with
                        // surrounding spaces.
                        if (fields.length == 21) {
                            values.put(LITEVER, fields[20]);
                        } else {
                            values.put(LITEVER, "");
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Only rows marked "Y" are inserted. This is the only place species rows are
                    // created, so the table never holds rows with any other liteVer.
                    if (values.get(LITEVER) != null && values.get(LITEVER).equals("Y")) {
                        db.insert(TABLE_NAME, null, values);
                    }
                }
            }
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Marked successful regardless of errors, so a read failure part way through commits the
        // delete plus whatever rows were inserted before it.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Looks up one row by primary key and logs column 4. In the CREATE order (id, region_active,
     * familyName, familyDescription, speciesName, ...), column 4 is speciesName. Nothing is
     * returned, so the only effect is log output.
     */
    public void getSpeciesDetailsFromId(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String suggestionsQuery = "SELECT * FROM speciesDetatilTable WHERE id=" + id;
        Log.e("SUGGESTION QUERY", suggestionsQuery);
        Cursor results = db.rawQuery(suggestionsQuery, null);
        if (results != null && results.moveToFirst()) {
            Log.e(TAG, "getSpeciesDetailsFromId: " + results.getString(4).toString());
        }
        results.close();
    }

    /**
     * Reloads majorGroupTable from major_groups.csv. The header is skipped, each line is split on
     * @, and the first six fields go to the columns in CREATE order. The delete runs before
     * beginTransaction, so it commits on its own even if the later inserts fail.
     */
    public void addMajorGroupData(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("major_groups.csv");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MAJOR_GROUP_TABLE, null, null);
        db.beginTransaction();
        try {
            boolean firstLine = true;

            while ((line = buffer.readLine()) != null) {
                String fields[] = line.split("@");
                if (firstLine) {
                    Log.d("CSVParser", "Skipping Bad CSV Row");
                    firstLine = false;
                } else {
                    ContentValues values = new ContentValues();
                    try {
                        // Field order must be groupName, lightColor, borderColor, groupImage,
                        // groupIcon, groupDescription. Values are trimmed, and any fields past the
                        // sixth are ignored.
                        values.put(GROUPNAME, fields[0].trim());
                        values.put(LIGHTCOLOR, fields[1].trim());
                        values.put(BORDERCOLOR, fields[2].trim());
                        values.put(GROUPIMAGE, fields[3].trim());
                        values.put(GROUPICON, fields[4].trim());
                        values.put(GROUPDESCRIPTION, fields[5].trim());

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // A row is inserted even when the try above stopped early. A blank line splits
                    // into a single empty string, so fields[0] gives groupName "" and fields[1]
                    // throws, and a row with only an empty groupName is still added.
                    db.insert(MAJOR_GROUP_TABLE, null, values);
                }
            }
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Reloads colourTable from species_colour.csv. The header line is skipped, and each
     * @-separated field goes to the column at the same position in KEYS.
     */
    public void addColourAssets(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("species_colour.csv");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(COLOUR_TABLE, null, null);
        db.beginTransaction();
        try {
            boolean firstLine = true;

            while ((line = buffer.readLine()) != null) {
                String fields[] = line.split("@");

                if (firstLine) {
                    firstLine = false;
                } else {
                    // Lists the 25 colourTable columns after id, in CREATE order. Field i of a
                    // line goes to KEYS[i], so the CSV columns must follow this same order.
                    final String[] KEYS = {FAMILY_NAME, SCIENTIFIC_NAME, SPECIES_NAME, BIRD_ID
                            , BLACKPLUMAGE, BLACKWHITEPLUMAGE, GRAYPLUMAGE, WHITEPLUMAGE, BLUEPLUMAGE,
                            REDPLUMAGE, REDPINKBILL, ORANGEPLUMAGE, YELLOWLUMAGE, GREENOLIVELUMAGE
                            , PURPLEPLUMAGE, RUFOUSPLUMAGE, DARKBROWNPLUMAGE, LIGHTBROWNPLUMAGE,
                            SPECKLEDMOTTEDPLUMAGE,COLLARSANDBREASTBANDS, CREASTANDHEADPLUMES,
                            UNDERWINGSWHITEBODIES, BLACKWHITEUNDERWINGS, BLACKGRAYUNDERWINGS,
                            BARREDUNDERPARTS            };

                    ContentValues values = new ContentValues();
                    try {
                        // Only as many columns as the line has fields are set. Trailing blank
                        // fields are dropped by split, so those plumage columns stay NULL rather
                        // than empty; the filters' != '' test rejects NULL too, so both mean no
                        // mark. A 26th field makes KEYS[25] throw after the first 25 columns are
                        // set, and the row is still inserted.
                        for (int i = 0; i < fields.length; i++) {
                            values.put(KEYS[i], fields[i].trim());
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Inserts a row for every line after the header, including a blank one, which
                    // splits into one empty family name.
                    db.insert(COLOUR_TABLE, null, values);
                }
            }

            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }
    /**
     * Reloads sizeTable from species_size_presets.csv. The header is skipped, and fields 3 to 6
     * are stored as symbol, name, minCm and maxCm without trimming.
     */
    public void addSizeAssets(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("species_size_presets.csv");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SIZE_TABLE, null, null);
        db.beginTransaction();
        try {
            boolean firstLine = true;

            while ((line = buffer.readLine()) != null) {
                String fields[] = line.split("@");

                if (firstLine) {
                    Log.d("CSVParser", "Skipping Bad CSV Row");
                    firstLine = false;
                } else {
                    String KEYS[] = {SYMBOL,NAME,MINCM,MAXCM
                    };

                ContentValues values = new ContentValues();
                    try {
                        // the preset columns start at the fourth field
                        for (int i = 3; i < fields.length; i++) {
                            // Field i goes to KEYS[i - 3]. With 7 fields all four columns are set.
                            // An eighth field throws after the four puts, and the row is still
                            // inserted. A line of 3 or fewer fields sets no column at all.
                            values.put(KEYS[i - 3], fields[i]);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    db.insert(SIZE_TABLE, null, values);
                }
            }
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }
    /**
     * Reloads regionTable from province.txt. The file is read whole and parsed as one JSON object
     * whose province array holds objects with name and id.
     */
    public void addRegionFile(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("province.txt");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(REGION_TABLE, null, null);
        db.beginTransaction();
        try {
            String stringJSON = "";
            while ((line = buffer.readLine()) != null) {

                // Lines are rejoined with newlines so that the parser sees the file text as
                // written.
                stringJSON = stringJSON + line + "\n";

            }
            // A parse error or a missing province key jumps to the catch below. The delete above
            // has already committed, so regionTable is left empty.
            JSONObject jsonObj = new JSONObject(stringJSON);
            JSONArray array = jsonObj.getJSONArray("province");

            for (int i = 0; i < array.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject initialObj = array.getJSONObject(i);

                // getString throws when an element lacks name or id. The catch then ends the loop,
                // and the elements inserted before it are kept.
                values.put(REGIONNAME, initialObj.getString("name"));
                values.put(REGIONID, initialObj.getString("id"));

                db.insert(REGION_TABLE, null, values);
            }


            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Commits whatever was inserted, even when parsing failed part way.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Reloads familyTable from family.txt, a JSON object whose family array holds one object per
     * family. The delete commits before the transaction starts.
     */
    public void addFamilyFile(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("family.txt");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FAMILY_TABLE, null, null);
        db.beginTransaction();
        try {
            String stringJSON = "";
            while ((line = buffer.readLine()) != null) {

                stringJSON = stringJSON + line + "\n";

            }
            JSONObject jsonObj = new JSONObject(stringJSON);
            JSONArray array = jsonObj.getJSONArray("family");

            for (int i = 0; i < array.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject initialObj = array.getJSONObject(i);

                // JSON keys map to columns as follows: title to familyName, groupdescription to
                // groupDescription, id to familyId, familycount to familyCount, familystartindex
                // to familyStartIndex, pagecolor to pageColor. getString turns numbers into text,
                // so 12 is stored as "12". Any missing key stops the loop at that element.
                values.put(FAMILY_NAME, initialObj.getString("title"));
                values.put(GROUPDESCRIPTION, initialObj.getString("groupdescription"));
                values.put(FAMILYID, initialObj.getString("id"));
                values.put(FAMILYCOUNT, initialObj.getString("familycount"));
                values.put(FAMILYSTARTINDEX, initialObj.getString("familystartindex"));
                values.put(PAGECOLOR, initialObj.getString("pagecolor"));

                db.insert(FAMILY_TABLE, null, values);
            }


            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }
    /**
     * Reloads glossaryTable from glossary.csv. The header is skipped, field 0 is the keyword and
     * field 1 the definition, both trimmed.
     */
    public void addGlossaryAssets(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("glossary.csv");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(GLOSSARY_TABLE, null, null);
        db.beginTransaction();
        try {
            boolean firstLine = true;

            while ((line = buffer.readLine()) != null) {
                String fields[] = line.split("@");

                if (firstLine) {
                    Log.d("CSVParser", "Skipping Bad CSV Row");
                    firstLine = false;
                } else {
                    ContentValues values = new ContentValues();
                    try {
                        // A line without an @ gives one field, so fields[1] throws after the
                        // keyword is set, and a row with a NULL definition is inserted.
                        values.put(KEYWORD, fields[0].trim());
                        values.put(DEFINITION, fields[1].trim());

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    db.insert(GLOSSARY_TABLE, null, values);
                }
            }

            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }
    /**
     * Reloads audioTable from audiojson.txt, a JSON object whose keys each map to an array of
     * {type, filename} objects. One row is stored per key, holding all types joined by commas in
     * one column and all file names in the other.
     */
    public void addAudioAssets(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("audiojson.txt");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        StringBuilder builder = new StringBuilder();
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(AUDIO_TABLE, null, null);
        db.beginTransaction();
        try {

            while ((line = buffer.readLine()) != null) {
                builder.append(line).append("\n");
            }
            JSONObject jObject= new JSONObject(builder.toString());
            // Each key becomes audioKey. The value is first read as text so that keys with empty
            // values can be skipped.
            Iterator<?> keys = jObject.keys();

            while( keys.hasNext() ){
                String key = (String) keys.next();
                String value = jObject.getString(key);
                // The trim() result is never null, so only the length test filters. A key mapped
                // to "" or to whitespace is skipped. An empty array, whose text is "[]", passes
                // and is stored with empty type and filename.
                if (value.trim() != null && value.trim().length() > 0) {
                    ContentValues values = new ContentValues();
                    // A value that is text rather than an array makes getJSONArray throw. The
                    // catch then ends the whole key loop, and rows already inserted are committed.
                    JSONArray array = jObject.getJSONArray(key);
                    JSONObject object;
                    // types and file names are stored as comma separated lists
                    String type="",name="";
                    // Joins in array order: [{type "song", filename "a.mp3"}, {type "call",
                    // filename "b.mp3"}] gives type "song,call" and filename "a.mp3,b.mp3".
                    // getAudioData splits both on commas and pairs them by position, so no type or
                    // file name may itself contain a comma.
                    for (int index = 0; index < array.length(); index++) {
                        object = array.getJSONObject(index);
                        if (index > 0) {
                            type = type + "," + object.getString("type");
                            name = name + "," + object.getString("filename");
                        } else {
                            type = object.getString("type");
                            name = object.getString("filename");
                        }
                    }
                    values.put(AUDIOKEY,key);
                    values.put(TYPE, type);
                    values.put(FILENAME, name);
                    db.insert(AUDIO_TABLE,null, values);
                }

            }

            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Reloads colorTable from color.txt, whose colours array holds objects with colourdescription
     * and id.
     */
    public void addColorFile(Context mContext) {

        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("color.txt");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(COLOR_TABLE, null, null);
        db.beginTransaction();
        try {
            String stringJSON = "";
            while ((line = buffer.readLine()) != null) {

                stringJSON = stringJSON + line + "\n";

            }
            JSONObject jsonObj = new JSONObject(stringJSON);
            // A missing colours key throws before any insert. The delete above has already
            // committed, so colorTable is left empty.
            JSONArray array = jsonObj.getJSONArray("colours");

            for (int i = 0; i < array.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject initialObj = array.getJSONObject(i);

                values.put(COLOURDESCRIPTION, initialObj.getString("colourdescription"));
                values.put(COLORID, initialObj.getString("id"));

                db.insert(COLOR_TABLE, null, values);
            }


            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.setTransactionSuccessful();
        db.endTransaction();

    }



    /**
     * Writes the fields of species_json.txt onto species rows that already exist, matching each
     * entry's birdid against birdId. It deletes and inserts nothing, so it has to run after
     * addDatabaseAssets. An entry whose birdid matches no row changes nothing.
     */
    public void updateSpeciesData(Context mContext) {
        AssetManager manager = mContext.getAssets();
        InputStream inStream = null;
        try {
            inStream = manager.open("species_json.txt");

        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(
                new InputStreamReader(inStream));
        String line = "";
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            String stringJSON = "";
            while ((line = buffer.readLine()) != null) {

                stringJSON = stringJSON + line + "\n";

            }

            JSONObject jsonObj = new JSONObject(stringJSON);
            JSONArray array = jsonObj.getJSONArray("species");

            for (int i = 0; i < array.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject initialObj = array.getJSONObject(i);
                // aduid goes into the INTEGER audioId column. Text such as "57" is stored as the
                // number 57 by column affinity.
                values.put(AUDIO_ID, initialObj.getString("aduid"));
                // name, size1 and size2 are read as text and parsed again. getString returns the
                // JSON text of a nested object, so this works whether the value is an object or a
                // string holding JSON. A missing common, scientific or afrikaans key throws and
                // ends the update loop.
                JSONObject nameObject = new JSONObject(initialObj.getString("name"));
                // Overwrites the speciesName, scientificName and affrikaansName that came from the
                // CSV. The JSON spelling is therefore what every later name lookup must match.
                values.put(SPECIES_NAME, nameObject.getString("common"));
                values.put(SCIENTIFIC_NAME, nameObject.getString("scientific"));
                values.put(AFFRIKAANS_NAME, nameObject.getString("afrikaans"));
                values.put(SPECIES_DESCRIPTION, initialObj.getString("birddescription"));
                values.put(SIZEDESCRIPTION, initialObj.getString("sizedescription"));
                values.put(HABITAT, initialObj.getString("habitat"));
                // provinces is stored as given. The province filters then treat it as a number
                // whose bits mark provinces.
                values.put(PROVINCE, initialObj.getString("provinces"));
                JSONObject size1Object = new JSONObject(initialObj.getString("size1"));
                // Stored as text in INTEGER columns, so "35" becomes 35, and the size band
                // comparisons are numeric.
                values.put(SIZE1MIN, size1Object.getString("min"));
                values.put(SIZE1MAX, size1Object.getString("max"));
                JSONObject size2Object = new JSONObject(initialObj.getString("size2"));
                values.put(SIZE2MIN, size2Object.getString("min"));
                values.put(SIZE2MAX, size2Object.getString("max"));
                // birdid is bound as text. Because birdId has INTEGER affinity, SQLite converts
                // the argument for the comparison, so "123" matches the row stored from "0123".
                String where = BIRD_ID + " = ?";
                String whereArgs [] = {initialObj.getString("birdid")};

                // Updates every row sharing that bird id, or none when no row has it. The returned
                // row count is not checked.
                db.update(TABLE_NAME,values,where,whereArgs);
            }


            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Committed even if an exception stopped the loop, so the rows updated before the failure
        // are kept.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the common name of the first row whose common, Afrikaans or scientific name matches
     * the query. Returns null when nothing matches or any step throws.
     */
    public String getSpeciesNameFromSearch(String querry) {
        try {
            // Straight apostrophes become ’ before comparing. getDetails, isPaidBird and
            // getAudioIDList make the same swap, so all four compare against names written with ’.
            querry = querry.replace("'", "’");
            SQLiteDatabase db = this.getReadableDatabase();
            String suggestionsQuery = "SELECT " + SPECIES_NAME + " FROM speciesDetatilTable" + " where " + SPECIES_NAME + " like ?"
                    + " OR " + AFFRIKAANS_NAME + " like ?"
                    + " OR " + SCIENTIFIC_NAME + " like ?";
            // LIKE without wildcards acts as equality that ignores ASCII letter case, so "barn
            // owl" finds "Barn Owl". A % or _ typed into the query still acts as a wildcard.
            Cursor results = db.rawQuery(suggestionsQuery, new String[]{querry, querry, querry});
            if (results != null) {
                results.moveToFirst();
                // With no match, moveToFirst fails and getString throws. The catch prints the
                // trace and the method returns null.
                return results.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rewrites both range flags for each row id from 0 up to the current row count, using
     * LocationRangeFilter.filteredSpecies100 and filteredSpecies30. The walk below needs both
     * lists in ascending order.
     */
    public void updateSpeciesRange() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Declared outside the try so the loop header can reset all three indexes together.
        int rowId=0,hundredIndex=0,thirtyIndex=0;
        try {
            // The row count, not the largest id, bounds the loop. Rows whose id is above the count
            // keep their old flags.
            int rowCount=getDataCount();
            // each range list is walked with its own index alongside the row index
            for (rowId=0,hundredIndex=0,thirtyIndex=0 ; rowId<=rowCount;rowId++) {
                ContentValues values = new ContentValues();

                // Two-pointer merge: hundredIndex advances only when the row id equals the next
                // list entry. With filteredSpecies100 = [2, 5, 7], filteredSpecies30 = [5] and 8
                // rows, ids 2 and 7 get rangeHundred 1 and rangeThirty 0, id 5 gets 1 and 1, and
                // every other id gets 0 and 0. A duplicated or out-of-order entry stops its index
                // there, so later entries are never matched.
                if ((hundredIndex) < LocationRangeFilter.filteredSpecies100.size() && rowId == LocationRangeFilter.filteredSpecies100.get(hundredIndex)) {
                    hundredIndex++;
                    values.put(IS_IN_RANGE_HUNDRED, 1);
                    // The thirty list is only consulted for ids already in the hundred list, so it
                    // has to be a subset of that list. An id present only in filteredSpecies30 is
                    // never matched and holds thirtyIndex at that entry.
                    if (thirtyIndex < LocationRangeFilter.filteredSpecies30.size() && rowId == LocationRangeFilter.filteredSpecies30.get(thirtyIndex)) {
                        thirtyIndex++;
                        values.put(IS_IN_RANGE_THIRTY, 1);

                    } else {
                        values.put(IS_IN_RANGE_THIRTY, 0);
                    }
                } else {
                    values.put(IS_IN_RANGE_HUNDRED, 0);
                    values.put(IS_IN_RANGE_THIRTY, 0);
                }
                // Rows are addressed by primary key id, not bird id.
                String where = ID + " = ?";
                String whereArgs[] = {rowId + ""};


                // Each visited id is written with both flags, so flags set by an earlier run are
                // cleared where the current lists no longer include that id.
                db.update(TABLE_NAME, values, where, whereArgs);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Commits even after an exception, so a failure part way leaves the earlier ids updated
        // and the rest unchanged.
        db.setTransactionSuccessful();
        db.endTransaction();


    }
    /**
     * Counts species rows by stepping the cursor through a full SELECT *. updateSpeciesRange uses
     * the count as its upper id bound.
     */
    public int getDataCount() {
        String query = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int countValue=0;
        if (cursor.moveToFirst()) {
            do {
                countValue=countValue+1;
            } while (cursor.moveToNext());
        }
        return countValue;

    }
    /**
     * Counts colorTable, the colour list from color.txt, not the per-species colourTable.
     */
    public int getColorCount() {
        String query = "SELECT  * FROM " + COLOR_TABLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int countValue=0;
        if (cursor.moveToFirst()) {
            do {
                countValue=countValue+1;
            } while (cursor.moveToNext());
        }
        return countValue;

    }

    /**
     * Only logs the path the helper uses for DATABASE_NAME. It neither checks nor returns whether
     * the file exists.
     */
    public void databaseExist(){
        Log.v("directory", String.valueOf(context.getDatabasePath(DATABASE_NAME)));
    }


    /**
     * Returns the distinct region_active values, in whatever order SQLite produces them. Returns
     * null only if the query throws.
     */
    public List<String> getRegionName() {

        List<String> regionList = null;

        try {
            String query = "SELECT DISTINCT " + REGION + " FROM " + TABLE_NAME;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor result = db.rawQuery(query, null);

            // equals(null) on a non-null cursor is false, so this branch runs, and a table without
            // rows gives an empty list.
            if (!result.equals(null)) {
                regionList = new ArrayList<String>();
                if (result.moveToFirst()) {
                    do {


                        regionList.add(result.getString(0));


                    } while (result.moveToNext());
                }
            }
            return regionList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Steps through size1Min and sizeDescription of every species row without reading them. Its
     * only visible effect is a printed trace if the query fails.
     */
    public void getSize() {

        try {
            String query = "SELECT " + SIZE1MIN + "," + SIZEDESCRIPTION + " FROM " + TABLE_NAME;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor result = db.rawQuery(query, null);

            if (!result.equals(null)) {

                if (result.moveToFirst()) {
                    do {
                    } while (result.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Distinct family names for one region_active value, sorted by name. The region is bound as an
     * argument, so quotes in it need no escaping.
     */
    public ArrayList<String> getfamilyName(String regionName) {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> familyList = null;
        String query = "SELECT DISTINCT " + FAMILY_NAME + " FROM " + TABLE_NAME + " where " + REGION + " =  ?" + " ORDER BY " + FAMILY_NAME;
        Cursor result = db.rawQuery(query, new String[]{String.valueOf(regionName)});

        if (!result.equals(null)) {
            familyList = new ArrayList<String>();
            if (result.moveToFirst()) {
                do {


                    familyList.add(result.getString(0));


                } while (result.moveToNext());
            }
        }
        return familyList;
    }

    /**
     * Returns the family of the named species. With several matching rows the loop keeps the last
     * one, which under ORDER BY familyName is the alphabetically last family. Returns null when
     * nothing matches.
     */
    public String getfamilyNameBySpecies(String speciesName) {

        SQLiteDatabase db = this.getReadableDatabase();
        String familyName = null;
        String query = "SELECT DISTINCT " + FAMILY_NAME + " FROM " + TABLE_NAME + " where " + SPECIES_NAME + " =  ?" + " ORDER BY " + FAMILY_NAME;
        Cursor result = db.rawQuery(query, new String[]{String.valueOf(speciesName)});

        if (!result.equals(null)) {
            if (result.moveToFirst()) {
                do {


                    familyName=result.getString(0);


                } while (result.moveToNext());
            }
        }
        return familyName;
    }
    /**
     * Doubles single quotes so a name can sit inside a '...' SQL literal: O'Neil becomes O''Neil.
     * A null stays null, and string concatenation then writes it as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns species names in one family under the stored colour, province and size choices.
     * Unlike the two-argument overload, it reads the size choice from preferences and ignores the
     * location range flags.
     */
    public ArrayList<String> getSpeciesName(String familyName) {
        familyName = escapeLiteral(familyName);
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> speciesList = null;
        String query = "";
        // Preferences are fetched on every call, so the query reflects the choices stored at that
        // moment.
        sharedpreferences = context.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        // The colour choice defaults to "All", which leaves out the colour join.
        String colorName=sharedpreferences.getString("ColorName","All");
        // province 17 stands for no province filter
        int provinceId = sharedpreferences.getInt("province",17);
        // 0 means no size band. Any other value is compared with R.id.small, R.id.medium and
        // R.id.large.
        int sizeId=sharedpreferences.getInt("sizeItemId",0);
        // Removing spaces, commas, parentheses and semicolons turns the stored choice into a
        // colourTable column name, which is pasted unquoted into the SQL. For example, "Green or
        // olive plumage" becomes "Greenoroliveplumage".
        String speciesPref=colorName.replaceAll("[, ();]","");
        // The branches choose one of 16 query shapes: size (none, small, medium or large) by
        // colour (All or one column) by province (17 or one bit). A sizeId that matches none of
        // the three ids leaves query as the empty string set above.
        if(sizeId==0){
            if(speciesPref.equals("All")) {
                // With no colour, size or province filter, the WHERE is only familyName equality.
                // With province 5 it adds province&(1<<5), which keeps rows whose bit 5 (value 32)
                // is set.
                if (provinceId == 17)
                    query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" ;
                else
                    query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";

            }
            else{
                // Colour filtering joins colourTable on birdId and requires the chosen column to
                // be non-empty. speciesName and familyName exist in both tables, so they are
                // qualified; plumage columns exist only in colourTable and stay bare. A species
                // with two colourTable rows for its bird id is listed twice.
                if(provinceId==17)
                    query="SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM "  + TABLE_NAME   + " INNER JOIN " +  COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                        + COLOUR_TABLE + "." + BIRD_ID
                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and "+ speciesPref + " != '' ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                else
                    query="SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME   + " INNER JOIN " +  COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                            + COLOUR_TABLE + "." + BIRD_ID
                            + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and "+ speciesPref + " != ''  and "+ TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                            + "ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
            }
        }else{
            // Small band: size1Min above 0 and at most 160. The > 0 part also drops rows that
            // updateSpeciesData never sized.
            if(sizeId==R.id.small) {
                // The two non-joined small queries sort by speciesName. The joined ones sort by
                // familyName, which is the same on every row here, so their order is left to
                // SQLite.
                if (speciesPref.equals("All")) {
                    if (provinceId == 17)
                        query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) ORDER BY " + SPECIES_NAME;
                    else
                        query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " ORDER BY " + SPECIES_NAME;

                } else {
                    // Joined small queries add size1Min, the colour column and optionally the
                    // province bit. With "Red plumage" chosen, the colour test reads Redplumage !=
                    // ''.
                    if (provinceId == 17)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != '' ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                    else
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                + "ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                }
            }else if(sizeId==R.id.medium){
                // Medium band: a species qualifies when size1Min or size1Max lies in (141, 299].
                // For example, size1Min 120 with size1Max 150 qualifies through the max.
                if(speciesPref.equals("All")){
                    if(provinceId==17)
                        query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " " +
                                " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " ORDER BY " + SPECIES_NAME ;
                    else
                        query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'"+
                                " " + " and "+
                                "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")"  + " and "+ TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " ORDER BY " +SPECIES_NAME;

                }else {
                    // Medium with a colour: the OR group is wrapped in outer parentheses before
                    // the colour test is appended with and.
                    if(provinceId==17)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " " +
                                " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")"  + "and "+ speciesPref + " != '' ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                    else
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " +  COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " " +
                                " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")"  + "and "+ speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " ORDER BY " + TABLE_NAME + "." +FAMILY_NAME;

                }
            }else if(sizeId==R.id.large){
                // Large band: size1Min or size1Max in (271, 9990]. A species of 280 to 320 passes
                // on both values; one of 250 to 280 passes only through its max.
                if(speciesPref.equals("All")){
                    if(provinceId==17)
                        query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " ORDER BY " + SPECIES_NAME;
                    else
                        query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'"
                                + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " ORDER BY " +SPECIES_NAME;

                }else {
                    // Large with a colour: the same OR group, then the colour column and
                    // optionally the province bit, ordered by familyName.
                    if(provinceId==17)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME   + " INNER JOIN " +  COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + "and "+ speciesPref + " != '' ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                    else
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME   + " INNER JOIN " +  COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")"+ "and "+ speciesPref + " != ''  and "+ TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + "ORDER BY " + TABLE_NAME + "." +FAMILY_NAME;

                }
            }
        }
        // All values are already written into the SQL text, so no bind arguments are passed.
        Cursor result = db.rawQuery(query, null);
        if (!result.equals(null)) {
            // One name per result row, so duplicates from the colour join stay in the list.
            speciesList = new ArrayList<String>();
            if (result.moveToFirst()) {
                do {
                    speciesList.add(result.getString(0));
                } while (result.moveToNext());
            }
        }
        result.close();
        return speciesList;
    }

    /**
     * Returns species names in one family, filtered by the sizeId passed in plus the stored
     * colour, province and location choices. Returns null if anything throws.
     */
    public ArrayList<String> getSpeciesName(String familyName,int sizeId) {
        familyName = escapeLiteral(familyName);
        SQLiteDatabase db = this.getReadableDatabase();
        // The transaction wraps a read only. It is ended in finally without being marked
        // successful; since nothing was written, nothing is discarded by that.
        db.beginTransaction();
        try {
            ArrayList<String> speciesList = null;
            String query = "";
            sharedpreferences = context.getSharedPreferences(
                    "MyPrefs", Context.MODE_PRIVATE);
            String colorName = sharedpreferences.getString("ColorName", "All");
            int provinceId = sharedpreferences.getInt("province", 17);
            // Location choice: R.id.thirty adds rangeThirty = 1, R.id.hundred adds rangeHundred =
            // 1, and any other value adds no range test.
            int locationId = sharedpreferences.getInt("locationItemId", 0);
            int thirty =0,hundred=0;
            // thirty is checked first, so at most one of the two flags is set.
            if(locationId ==R.id.thirty)
                thirty=1;
            else if(locationId==R.id.hundred)
                hundred=1;
            // The same stripping as in the one-argument version. The result is used as a bare
            // column name in the joined queries.
            String speciesPref = colorName.replaceAll("[, ();]", "");
            // The size, colour and province layout matches the one-argument version, with each
            // leaf split three ways by location, 48 query strings in all. None of them has an
            // ORDER BY, so rows come back in SQLite's order.
            if (sizeId == 0) {
                if (speciesPref.equals("All")) {
                    if (provinceId == 17) {
                        // With no colour, size or province filter, only the family and the chosen
                        // range flag are tested. With location thirty, the WHERE is familyName =
                        // 'X' and rangeThirty = 1.
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " and " + IS_IN_RANGE_THIRTY + " = 1";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " and " + IS_IN_RANGE_HUNDRED + " = 1";
                        else
                            query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'";

                    } else {
                        // The province bit test is appended after the range flag and is non-zero
                        // only when that province's bit is set in the row.
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + IS_IN_RANGE_THIRTY + " = 1"
                                    + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + IS_IN_RANGE_HUNDRED + " = 1"
                                    + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else
                            query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";

                    }

                } else {
                    // Colour without a province: join on birdId, the family and the colour column,
                    // plus one range flag when a location is chosen.
                    if (provinceId == 17) {
                        // The colour column and range flags are unqualified. Each exists in only
                        // one of the joined tables, so SQLite resolves them without ambiguity.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and " + IS_IN_RANGE_THIRTY + " = 1";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != '' ";
                    } else {
                        // Colour with a province: the province column is qualified with the
                        // species table, and the range flag, if any, comes last.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_THIRTY + " = 1";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }

                }
            } else {
                // Small-band leaves combine 0 < size1Min <= 160 with the range, colour and
                // province tests. A row whose size1Min is still the default 0 never passes.
                if (sizeId == R.id.small) {
                    if (speciesPref.equals("All")) {
                        if (provinceId == 17) {
                            // Here the range flag is written as the literal rangeThirty, the value
                            // of IS_IN_RANGE_THIRTY.
                            if (thirty == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and rangeThirty = 1";
                            else if (hundred == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )";
                        } else {
                            // Small, all colours, with a province bit. The hundred leaf puts
                            // rangeHundred before the size test, which gives the same rows because
                            // every term is joined by and.
                            if (thirty == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                        + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_THIRTY + " = 1";
                            else if (hundred == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " and " + IS_IN_RANGE_HUNDRED + " = 1 and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                        + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                            else
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                        + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        }

                    } else {
                        // Small with a colour and no province: joined, with the size test before
                        // the colour column and the range flag last.
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + IS_IN_RANGE_THIRTY + " = 1";
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != '' ";
                        } else {
                            // Small with a colour and a province: five conditions joined by and,
                            // so a row must pass the family, size, colour, province bit and, when
                            // chosen, the range flag.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and "
                                        + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_THIRTY + " = 1";
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and "
                                        + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and "
                                        + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        }

                    }
                } else if (sizeId == R.id.medium) {
                    // Medium-band leaves: size1Min or size1Max in (141, 299], plus the range and
                    // province tests.
                    if (speciesPref.equals("All")) {
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")";
                            else if (hundred == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")";

                        } else {
                            // Province-filtered medium queries without a colour. The three differ
                            // only in which range flag, if any, is appended after the province
                            // bit.
                            if (thirty == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                        SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                        + " and " + IS_IN_RANGE_THIRTY + " = 1";
                            else if (hundred == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                        SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                        + " and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                        SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        }
                    } else {
                        // Medium with a colour and no province: the thirty leaf places rangeThirty
                        // before the size group, the hundred leaf places rangeHundred after the
                        // colour test.
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' ";
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' ";
                        } else {
                            // Medium with a colour and a province: the province column is
                            // qualified and follows the colour test.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        }

                    }
                } else if (sizeId == R.id.large) {
                    // Large-band leaves: size1Min or size1Max in (271, 9990].
                    if (speciesPref.equals("All")) {
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")";
                            else if (hundred == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")";

                        } else {
                            // Large, all colours, with a province bit. The range flag, when
                            // chosen, sits before or after the province test, which does not
                            // change the result.
                            if (thirty == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                            else if (hundred == 1)
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                        + " and " + IS_IN_RANGE_HUNDRED + " = 1";
                            else
                                query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        }
                    } else {
                        // Large with a colour and no province: joined queries, with the colour
                        // column tested after the size group.
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + "and " + speciesPref + " != '' ";
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + IS_IN_RANGE_HUNDRED + " = 1 and " + speciesPref + " != '' ";
                            else
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + "and " + speciesPref + " != '' ";

                        } else {
                            // The last leaf below also selects plateImage as a second column, but
                            // only column 0 is read, so the result is the same list of names.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_THIRTY + " = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")and "
                                        + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and " + IS_IN_RANGE_HUNDRED + " = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")and "
                                        + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                            else
                                query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                        " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")and "
                                        + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        }
                    }
                }

            }
            // Each result row adds one name, and duplicates from the colour join are kept.
            Cursor result = db.rawQuery(query, null);
            if (!result.equals(null)) {
                speciesList = new ArrayList<String>();
                if (result.moveToFirst()) {
                    do {
                        speciesList.add(result.getString(0));
                    } while (result.moveToNext());
                }
            }

            result.close();
            // Returned from inside the try, so the finally block still ends the transaction before
            // the caller gets the list.
            return speciesList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including the return inside the try and the one after the catch.
            db.endTransaction();
        }
        return null;
    }




    /**
     * Applies the same filters as getSpeciesName(String, int), but returns each match as a map of
     * speciesName and plateImage. Returns null when anything throws.
     */
    public ArrayList<HashMap<String, String>> getSpeciesData(String familyName, int sizeId) {
        familyName = escapeLiteral(familyName);
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
        ArrayList<HashMap<String, String>> speciesDataList = null;
        String query = "";
        // Preferences are reread on each call. The method's own sizeId argument replaces the
        // stored sizeItemId.
        sharedpreferences = context.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        String colorName = sharedpreferences.getString("ColorName", "All");
        int provinceId = sharedpreferences.getInt("province", 17);
        // Read with the same meaning as in getSpeciesName(String, int): thirty or hundred adds one
        // range flag.
        int locationId = sharedpreferences.getInt("locationItemId", 0);
        int thirty =0,hundred=0;
        if(locationId ==R.id.thirty)
            thirty=1;
        else if(locationId==R.id.hundred)
            hundred=1;
        // The stripped choice becomes a bare colourTable column name in the joined branches.
        String speciesPref = colorName.replaceAll("[, ();]", "");
        // Every query here selects speciesName and plateImage in that order, because the loop
        // below reads columns 0 and 1 by position. Joined queries qualify both columns with the
        // species table name.
        if (sizeId == 0) {
            if (speciesPref.equals("All")) {
                if (provinceId == 17) {
                    // No colour and no province: for location hundred the WHERE is familyName =
                    // 'X' and rangeHundred = 1.
                    if (thirty == 1)
                        query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                " and " + IS_IN_RANGE_THIRTY + " = 1";
                    else if (hundred == 1)
                        query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                " and " + IS_IN_RANGE_HUNDRED + " = 1";
                    else
                        query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'";

                } else {
                    // Adding a province puts province&(1<<p) after the range flag, for example
                    // &(1<<2) for province 2, which tests the value-4 bit.
                    if (thirty == 1)
                        query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + IS_IN_RANGE_THIRTY + " = 1"
                                + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    else if (hundred == 1)
                        query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + IS_IN_RANGE_HUNDRED + " = 1"
                                + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    else
                        query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";

                }
            } else {
                // Colour without a province: the join to colourTable adds the stripped column
                // test, which rejects rows whose cell is empty or NULL.
                if (provinceId == 17) {
                    if (thirty == 1)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and " + IS_IN_RANGE_THIRTY + " = 1";
                    else if (hundred == 1)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1";
                    else
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != '' ";
                } else {
                    // Colour and province together: the province bit test goes before the range
                    // flag.
                    if (thirty == 1)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and "
                                + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_THIRTY + " = 1";
                    else if (hundred == 1)
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and "
                                + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                    else
                        query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                + COLOUR_TABLE + "." + BIRD_ID
                                + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + speciesPref + " != ''  and "
                                + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                }
            }
        } else {
            // Small band, 0 < size1Min <= 160, with the same colour, province and location splits
            // as above.
            if (sizeId == R.id.small) {
                if (speciesPref.equals("All")) {
                    if (provinceId == 17) {
                        // The thirty leaf writes the flag as the literal rangeThirty rather than
                        // the constant.
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and rangeThirty = 1";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + IS_IN_RANGE_HUNDRED + " = 1";
                        else
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )";
                    } else {
                        // Small with a province and no colour: the province bit follows the size
                        // test, and the hundred leaf puts its flag first.
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                    + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_THIRTY + " = 1";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " and " + IS_IN_RANGE_HUNDRED + " = 1 and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                    + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                    + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }

                } else {
                    // Small with a colour and no province: joined on birdId, with the size test
                    // ahead of the colour column.
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + IS_IN_RANGE_THIRTY + " = 1";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != '' ";
                    } else {
                        // Small with a colour and a province: every condition is joined by and, so
                        // each one must hold.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_THIRTY + " = 1";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and " + IS_IN_RANGE_HUNDRED + " = 1";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }

                }
            } else if (sizeId == R.id.medium) {
                // Medium band: size1Min or size1Max in (141, 299], with the range flag written as
                // a literal.
                if (speciesPref.equals("All")) {
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ") and rangeHundred = 1";
                        else
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")";

                    } else {
                        // Medium with a province and no colour: the range flag, if any, sits next
                        // to the size test and the province bit follows.
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                    SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ")" + " and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                    SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " and rangeHundred = 1";
                        else
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                    SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }
                } else {
                    // Medium with a colour and no province: the colour test follows the size
                    // group, and the hundred leaf adds rangeHundred last.
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' ";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and rangeHundred = 1";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' ";
                    } else {
                        // Medium with a colour and a province: the province column is qualified
                        // with the species table name and comes after the colour test.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " and rangeHundred = 1";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + "and " + speciesPref + " != '' and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }

                }
            } else if (sizeId == R.id.large) {
                // Large band: size1Min or size1Max in (271, 9990].
                if (speciesPref.equals("All")) {
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeHundred = 1";
                        else
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")";

                    } else {
                        // Large with a province and no colour: the size group, then the range flag
                        // or province bit, in either order, all joined by and.
                        if (thirty == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else if (hundred == 1)
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" +
                                    " and rangeHundred = 1";
                        else
                            query = "SELECT " + SPECIES_NAME +","+PLATE_IMAGE + " FROM " + TABLE_NAME + " where " + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }
                } else {
                    // Large with a colour and no province: joined on birdId, and the colour test
                    // follows the size group or the range flag.
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + "and " + speciesPref + " != '' ";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeHundred = 1 and " + speciesPref + " != '' ";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + "and " + speciesPref + " != '' ";

                    } else {
                        // Large with a colour and a province: the province bit closes each query,
                        // and the hundred leaf uses the constant rather than the literal.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and rangeThirty = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")and "
                                    + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and " + IS_IN_RANGE_HUNDRED + " = 1 and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")and "
                                    + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                        else
                            query = "SELECT " + TABLE_NAME + "." + SPECIES_NAME + "," + TABLE_NAME + "." + PLATE_IMAGE + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + FAMILY_NAME + " =  '" + familyName + "'" +
                                    " " + " and (" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")and "
                                    + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")";
                    }

                }


            }
        }
            // Each row becomes a new map, so a species listed twice by the colour join appears as
            // two entries.
            Cursor results = db.rawQuery(query, null);
            if (!results.equals(null)) {
                speciesDataList = new ArrayList<HashMap<String, String>>();
                if (results.moveToFirst()) {
                    do {
                        // A fresh map per row, so entries never share state. The keys are the
                        // literals speciesName and plateImage, not the column constants.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("speciesName", results.getString(0));
                        map.put("plateImage", results.getString(1));
                        speciesDataList.add(map);
                    } while (results.moveToNext());
                }
            }
            results.close();
            return speciesDataList;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
        return null;
    }

    /**
     * Returns the full detail record for one common name as a map of 15 keys. Returns null if the
     * name matches nothing or a column read throws.
     */
    public HashMap<String, String> getDetails(String speciesName) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        HashMap<String, String> map = null;
        try {
            // The name is written straight into the SQL after ' becomes ’, so an apostrophe in it
            // cannot end the literal.
            String query = "SELECT " + SCIENTIFIC_NAME + "," + FAMILY_NAME + "," + AFFRIKAANS_NAME + "," + SPECIES_DESCRIPTION + "," + IMAGE_MAP + ","
                    + IMAGE_ADULT + "," + IMAGE_JUVENLINE + "," + IMAGE_IMMATURE + "," + IMAGE_NON_BREADING + "," + IMAGE_BREADING + "," + IMAGE_INSERT + ","
                    + FAMILY_DESCRIPTION + "," + SIZEDESCRIPTION + "," + SPECIES_STATUS + "," + AUDIO_ID
                    + " FROM " + TABLE_NAME + " WHERE " + SPECIES_NAME + " = '" + speciesName.replace("'", "’") + "'";
            Cursor result = db.rawQuery(query, null);
            if (!result.equals(null)) {
                // moveToFirst is not checked: on an empty result getString throws and the catch
                // returns null. With several matches, only the first row is used.
                result.moveToFirst();
                map = new HashMap<String, String>();
                map.put("scientificName", result.getString(0));
                map.put("familyName", result.getString(1));
                map.put("affrikaansName", result.getString(2));
                map.put("speciesDescription", result.getString(3));
                // Map keys differ from column names in places: map_icon holds imageMap,
                // size_active holds sizeDescription, and affrikaansName and imageJuvenline keep
                // the column spelling.
                map.put("map_icon", result.getString(4));
                map.put("imageAdult", result.getString(5));
                map.put("imageJuvenline", result.getString(6));
                map.put("imageImmature", result.getString(7));
                map.put("imageNonBreading", result.getString(8));
                map.put("imageBreading", result.getString(9));
                map.put("imageInsert", result.getString(10));
                map.put("familyDescription", result.getString(11));
                map.put("size_active", result.getString(12));
                map.put("speciesStatus", result.getString(13));
                map.put("audioId", result.getString(14));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The read-only transaction is ended without being marked successful on every path.
            db.endTransaction();
        }
        return map;
    }

    /**
     * Returns one detail map per name, in list order, with 11 keys; description holds
     * speciesDescription. Names are bound as arguments, not quoted, so no apostrophe swap is made
     * here.
     */
    public ArrayList<HashMap<String, String>> getDetailsData(ArrayList<String> speciesList) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ArrayList<HashMap<String, String>> detailsList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < speciesList.size(); i++) {
                String query = "SELECT " + SCIENTIFIC_NAME + "," + FAMILY_NAME + "," + AFFRIKAANS_NAME + "," + SPECIES_DESCRIPTION + "," + IMAGE_MAP + ","
                        + IMAGE_ADULT + "," + IMAGE_JUVENLINE + "," + IMAGE_IMMATURE + "," + IMAGE_NON_BREADING + "," + IMAGE_BREADING + "," + IMAGE_INSERT
                        + " FROM " + TABLE_NAME + " WHERE " + SPECIES_NAME + " = ?";
                Cursor result = db.rawQuery(query, new String[]{String.valueOf(speciesList.get(i))});
                if (!result.equals(null)) {
                    // Any name with no row makes getString throw. The catch then returns null for
                    // the whole list, not a partial one.
                    result.moveToFirst();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("scientificName", result.getString(0));
                    map.put("familyName", result.getString(1));
                    map.put("affrikaansName", result.getString(2));
                    map.put("description", result.getString(3));
                    map.put("map_icon", result.getString(4));
                    map.put("imageAdult", result.getString(5));
                    map.put("imageJuvenline", result.getString(6));
                    map.put("imageImmature", result.getString(7));
                    map.put("imageNonBreading", result.getString(8));
                    map.put("imageBreading", result.getString(9));
                    map.put("imageInsert", result.getString(10));
                    detailsList.add(map);
                }
            }
            return detailsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flattens every species row into three consecutive entries: common, Afrikaans, scientific.
     * Entry 3k is therefore the common name of row k.
     */
    public List<String> getAllSpeciesName() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> nameList = null;
        String query = "SELECT " + SPECIES_NAME + "," + AFFRIKAANS_NAME + "," + SCIENTIFIC_NAME + " FROM " + TABLE_NAME;
        Cursor result = db.rawQuery(query, null);
        if (result != null) {
            nameList = new ArrayList<String>();
            if (result.moveToFirst()) {
                do {
                    nameList.add(result.getString(0));
                    nameList.add(result.getString(1));
                    nameList.add(result.getString(2));
                } while (result.moveToNext());
            }
        }
        return nameList;
    }

    /**
     * Returns region_active of the first row with this common name, or null when none matches.
     */
    public String getRegionName(String speciesName) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + SPECIES_NAME + " = ?";
            Cursor result = db.rawQuery(query, new String[]{String.valueOf(speciesName)});
            if (result != null) {
                result.moveToFirst();
                return result.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns groupIcon of the first major group with exactly this groupName, or null when none
     * matches or the read fails.
     */
    public String getMajorGroupIcon(String groupName) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + GROUPICON + " FROM " + MAJOR_GROUP_TABLE + " where " + GROUPNAME + " = ?";
            Cursor result = db.rawQuery(query, new String[]{String.valueOf(groupName)});
            if (!result.equals(null)) {
                result.moveToFirst();
                return result.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns families within one region_active value, each with the number of matching species,
     * under the stored colour, province, size and location choices. Returns null on any exception.
     */
    public ArrayList<HashMap> getFamilyData(String regionName, int locationId) {
        regionName = escapeLiteral(regionName);
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        ArrayList<HashMap> familyList = null;
        String query = "";
        try {
        sharedpreferences = context.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        // Colour, province, location and size are all read from preferences here, none from
        // arguments except the region.
        String colorName = sharedpreferences.getString("ColorName", "All");
        String speciesPref=colorName.replaceAll("[, ();]","");
        int provinceId = sharedpreferences.getInt("province",17);
        // The locationId argument is overwritten by the stored choice, so the value passed in has
        // no effect.
        locationId = sharedpreferences.getInt("locationItemId", 0);
        int thirty =0,hundred=0;
        if(locationId ==R.id.thirty)
            thirty=1;
        else if(locationId==R.id.hundred)
            hundred=1;
        // sizeId comes from preferences, where 0 means no size band.
        int sizeId=sharedpreferences.getInt("sizeItemId",0);
            if (sizeId == 0) {
                // Tests colorName rather than speciesPref. Stripping leaves "All" unchanged, so
                // both give the same branch.
                if(colorName.equals("All")) {
                    if (provinceId == 17) {
                        // GROUP BY familyName with COUNT gives one row per family. If region 'A'
                        // holds 3 rows of family F and 1 of G, the result is (F, 3), (G, 1),
                        // sorted by name.
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and rangeThirty = 1" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and rangeHundred = 1" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                    } else {
                        // A province bit test cuts the count to species whose province value has
                        // that bit set; a NULL province removes the row from every group.
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and rangeThirty = 1" + " and " + PROVINCE + "&(1<<" + provinceId + ")" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and rangeHundred = 1" + " and " + PROVINCE + "&(1<<" + provinceId + ")" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + PROVINCE + "&(1<<" + provinceId + ")" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                    }
                }else{
                    if (provinceId == 17) {
                        // Joined counts use COUNT over the join, so each colourTable row matching
                        // a species' bird id adds one. A species with two such rows counts twice.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + speciesPref + " != '' and rangeThirty = 1" + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + speciesPref + " != '' and rangeHundred = 1" + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + speciesPref + " != ''" + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }
                    else{
                        // Colour and province together: the province column is left unqualified
                        // because only the species table has it.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ")" + " and rangeThirty = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ")" + " and rangeHundred = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                    }

                }
            } else if (sizeId == R.id.small) {
                // Small band, 0 < size1Min <= 160, applied before grouping, so families with no
                // small species drop out of the list entirely.
                if(colorName.equals("All")) {
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and rangeThirty = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and rangeHundred = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;

                    } else {
                        // Small with a province and no colour: the province bit follows the size
                        // test, and the range flag comes last.
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + PROVINCE + "&(1<<" + provinceId + ") and rangeThirty = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + PROVINCE + "&(1<<" + provinceId + ") and rangeHundred = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                    }

                }else{
                    // Small with a colour: the join adds the colour column test after the size
                    // test, and counts still follow the joined rows.
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and" + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + speciesPref + " != '' and rangeThirty = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and" + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + speciesPref + " != '' and rangeHundred = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and" + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and " + speciesPref + " != ''" +
                                    " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }
                    else {
                        // Small with a colour and a province: family rows are counted only when
                        // size, colour, province bit and range flag all hold.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'"+ " and" + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and "+ speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ") and rangeThirty = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'"+ " and" + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and "+ speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ") and rangeHundred = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'"+ " and" + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 )" + " and "+ speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }


                }

            } else if (sizeId == R.id.medium) {
                // Medium band: size1Min or size1Max in (141, 299], applied before grouping.
                if(colorName.equals("All")) {
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and rangeThirty = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and rangeHundred = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;

                    } else {
                        // Medium with a province and no colour: the province bit and optional
                        // range flag follow the size group.
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                    SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + PROVINCE + "&(1<<" + provinceId + ") " + " and rangeThirty = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                    SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + PROVINCE + "&(1<<" + provinceId + ") " + " and rangeHundred = 1"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and (" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 " + " OR " +
                                    SIZE1MAX + ">141 and " + SIZE1MAX + "<=299" + ") and " + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                    }

                }else{
                    // Medium with a colour and no province: counts come from the join, with the
                    // colour test after the size group.
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and "+ speciesPref + " != '' and rangeThirty = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and "+ speciesPref + " != '' and rangeHundred = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and "+ speciesPref + " != ''"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }else{
                        // Medium with a colour and a province: the province column is qualified in
                        // these three queries.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and "+ speciesPref + " != '' and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and rangeThirty = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and "+ speciesPref + " != '' and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ") and rangeHundred = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                    "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and "+ speciesPref + " != '' and "
                                    + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }


                }


            } else if (sizeId == R.id.large) {
                // Large band: size1Min or size1Max in (271, 9990], applied before grouping.
                if(colorName.equals("All")) {
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and rangeThirty = 1 GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and rangeHundred = 1 GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                    } else {
                        // Large with a province and no colour: the range flag, when chosen,
                        // precedes the province bit.
                        if (thirty == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeThirty = 1 and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeHundred = 1" + " and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                        else
                            query = "SELECT " + FAMILY_NAME + ",COUNT(" + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " where " + REGION + " =  '" + regionName + "'"  + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + FAMILY_NAME + " ORDER BY " + FAMILY_NAME;
                    }

                }
                else{
                    // Large with a colour and no province: joined counts, with the colour test
                    // after the size group.
                    if (provinceId == 17) {
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and "+ speciesPref + " != '' and rangeThirty = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and "+ speciesPref + " != '' and rangeHundred = 1"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and "+ speciesPref + " != ''"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }
                    else{
                        // Large with a colour and a province: the range flag, when chosen, comes
                        // between the colour test and the province bit.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and "+ speciesPref + " != '' and rangeThirty = 1 and "
                                    + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and "+ speciesPref + " != '' and rangeHundred = 1 and "
                                    + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;
                        else
                            query = "SELECT " + TABLE_NAME + "." + FAMILY_NAME + "," + "COUNT(" + TABLE_NAME + "." + FAMILY_NAME + ")" + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + TABLE_NAME + "." + REGION + " =  '" + regionName + "'" + " and " + "(" + "(" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                    "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and "+ speciesPref + " != '' and "
                                    + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " GROUP BY " + TABLE_NAME + "." + FAMILY_NAME + " ORDER BY " + TABLE_NAME + "." + FAMILY_NAME;

                    }


                }

            }


            // familyCount comes back as text through getString, for example "3".
            Cursor result = db.rawQuery(query, null);
            if (!result.equals(null)) {
                // Created only after the query succeeds, so an exception earlier gives null rather
                // than an empty list.
                familyList = new ArrayList<HashMap>();
                if (result.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("familyName", result.getString(0));
                        map.put("familyCount", result.getString(1));
                        familyList.add(map);

                    } while (result.moveToNext());
                }
            }
            // Closed before returning; the finally block still ends the transaction.
            result.close();
            return familyList;
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return null;
    }
    /**
     * Returns the distinct region_active values that have at least one species passing the stored
     * colour, province, size and location filters. Returns an empty list when none do, and null on
     * an exception.
     */
    public ArrayList<String> getMajorgroupList() {
        try {
            String query = "";
            SQLiteDatabase db = this.getReadableDatabase();
            sharedpreferences = context.getSharedPreferences(
                    "MyPrefs", Context.MODE_PRIVATE);
            String colorName = sharedpreferences.getString("ColorName", "All");
            int provinceId = sharedpreferences.getInt("province", 17);
            // Size comes from preferences here, unlike the overloads that take it as an argument.
            int sizeId = sharedpreferences.getInt("sizeItemId", 0);
            int locationId = sharedpreferences.getInt("locationItemId", 0);
            int thirty =0,hundred=0;
            if(locationId ==R.id.thirty)
                thirty=1;
            else if(locationId==R.id.hundred)
                hundred=1;
            // The stripped colour choice serves as a bare colourTable column name in the joined
            // branches.
            String speciesPref = colorName.replaceAll("[, ();]", "");
            // GROUP BY region_active with no aggregate returns each value once, like SELECT
            // DISTINCT.
            if (sizeId == 0) {
                if (speciesPref.equals("All")) {
                    if (provinceId == 17) {
                        // With no size, colour or province filter, the only optional test is the
                        // range flag: rangeThirty = 1 keeps regions with a species flagged in the
                        // thirty list.
                        if (thirty == 1)
                            query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where rangeThirty = 1 GROUP BY " + REGION;
                        else if (hundred == 1)
                            query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where rangeHundred = 1 GROUP BY " + REGION;
                        else
                            query = "SELECT " + REGION + " FROM " + TABLE_NAME + " GROUP BY " + REGION;
                    } else {
                        // A province bit such as &(1<<4) keeps only regions with a species whose
                        // province value has bit 4 (value 16) set.
                        if (thirty == 1)
                            query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + PROVINCE + "&(1<<" + provinceId + ") and rangeThirty = 1 GROUP BY " + REGION;
                        else if (hundred == 1)
                            query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + PROVINCE + "&(1<<" + provinceId + ") and rangeHundred = 1 GROUP BY " + REGION;
                        else
                            query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + REGION;

                    }

                } else {
                    if (provinceId == 17) {
                        // Colour without a province: the join adds the colour column test, and the
                        // range flag follows it when chosen.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + speciesPref + " != ''  and " + IS_IN_RANGE_THIRTY + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                        else
                            query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                    } else {
                        // Colour with a province: the province column is qualified, and the range
                        // flag, if any, comes last before GROUP BY.
                        if (thirty == 1)
                            query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " and " + IS_IN_RANGE_THIRTY + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                        else if (hundred == 1)
                            query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                    + " and " + IS_IN_RANGE_HUNDRED + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                        else
                            query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                    + COLOUR_TABLE + "." + BIRD_ID
                                    + " WHERE " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + "GROUP BY " + TABLE_NAME + "." + REGION;

                    }


                }
            } else {
                // Small band: 0 < size1Min <= 160 is the first condition of each WHERE.
                if (sizeId == R.id.small) {
                    if (speciesPref.equals("All")) {
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and rangeThirty = 1 GROUP BY " + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and rangeHundred = 1 GROUP BY " + REGION;
                            else
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) GROUP BY " + REGION;
                        } else {
                            // Small with a province and no colour: the province bit follows the
                            // size test, then the range flag.
                            if (thirty == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + PROVINCE + "&(1<<" + provinceId + ") and rangeThirty = 1 GROUP BY " + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + PROVINCE + "&(1<<" + provinceId + ") and rangeHundred = 1 GROUP BY " + REGION;
                            else
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + REGION;

                        }

                    } else {
                        if (provinceId == 17) {
                            // Small with a colour and no province: joined on birdId, with the
                            // colour test after the size test.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + IS_IN_RANGE_THIRTY + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + IS_IN_RANGE_HUNDRED + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                            else
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  GROUP BY " + TABLE_NAME + "." + REGION;
                        } else {
                            // Small with a colour and a province. The hundred leaf tests the
                            // province bit twice, once qualified and once bare; both test the same
                            // column, so the result is the same as testing it once.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                        + " and " + IS_IN_RANGE_THIRTY + " = 1 GROUP BY " + TABLE_NAME + "." + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                        + " and " + IS_IN_RANGE_HUNDRED + " = 1 and " + PROVINCE + "&(1<<" + provinceId + ")"
                                        + "GROUP BY " + TABLE_NAME + "." + REGION;
                            else
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "(" + SIZE1MIN + "> 0 and " + SIZE1MIN + "<=160 ) and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")"
                                        + "GROUP BY " + TABLE_NAME + "." + REGION;
                        }

                    }
                } else if (sizeId == R.id.medium) {
                    // Medium band: size1Min or size1Max in (141, 299], grouped into one
                    // parenthesised condition before the other tests.
                    if (speciesPref.equals("All")) {
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ") and rangeThirty = 1 GROUP BY " + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ") and rangeHundred = 1 GROUP BY " + REGION;
                            else
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "(" + "(" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " GROUP BY " + REGION;
                        } else {
                            // Medium with a province and no colour: the province bit follows the
                            // size group, then the range flag.
                            if (thirty == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + PROVINCE + "&(1<<" + provinceId + ") and rangeThirty = 1 GROUP BY " + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + PROVINCE + "&(1<<" + provinceId + ") and rangeHundred = 1 GROUP BY " + REGION;
                            else
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + REGION;

                        }

                    } else {
                        // Medium with a colour and no province: the range flag precedes the colour
                        // test.
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + IS_IN_RANGE_THIRTY + " = 1"
                                        + " and " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + IS_IN_RANGE_HUNDRED + " = 1"
                                        + " and " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                            else
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")"
                                        + "and " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                        } else {
                            // Medium with a colour and a province: the province column is
                            // qualified and closes the WHERE.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + IS_IN_RANGE_THIRTY + " = 1"
                                        + " and " + speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " GROUP BY " + TABLE_NAME + "." + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")" + " and " + IS_IN_RANGE_HUNDRED + " = 1"
                                        + " and " + speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " GROUP BY " + TABLE_NAME + "." + REGION;
                            else
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 141 and " + SIZE1MIN + "<=299 )" + " OR " +
                                        "(" + SIZE1MAX + ">141 and " + SIZE1MAX + "<=299)" + ")"
                                        + "and " + speciesPref + " != '' and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + " GROUP BY " + TABLE_NAME + "." + REGION;

                        }

                    }
                } else if (sizeId == R.id.large) {
                    // Large band: size1Min or size1Max in (271, 9990], parenthesised before the
                    // other tests.
                    if (speciesPref.equals("All")) {
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeThirty = 1 GROUP BY " + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeHundred = 1 GROUP BY " + REGION;
                            else
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") GROUP BY " + REGION;
                        } else {
                            // Large with a province and no colour: the range flag, when chosen,
                            // precedes the province bit.
                            if (thirty == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeThirty = 1 and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and rangeHundred = 1 and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + REGION;
                            else
                                query = "SELECT " + REGION + " FROM " + TABLE_NAME + " where " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ") and " + PROVINCE + "&(1<<" + provinceId + ") GROUP BY " + REGION;

                        }
                    } else {
                        // Large with a colour and no province: joined, with the range flag ahead
                        // of the colour test.
                        if (provinceId == 17) {
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and " + IS_IN_RANGE_THIRTY + " = 1"
                                        + " and " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and " + IS_IN_RANGE_HUNDRED + " = 1"
                                        + " and " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                            else
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")"
                                        + "and " + speciesPref + " != '' GROUP BY " + TABLE_NAME + "." + REGION;
                        } else {
                            // Large with a colour and a province: the province bit closes the
                            // WHERE, followed directly by GROUP BY.
                            if (thirty == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and " + IS_IN_RANGE_THIRTY + " = 1"
                                        + " and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + "GROUP BY " + TABLE_NAME + "." + REGION;
                            else if (hundred == 1)
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")" + " and " + IS_IN_RANGE_HUNDRED + " = 1"
                                        + " and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + "GROUP BY " + TABLE_NAME + "." + REGION;
                            else
                                query = "SELECT " + TABLE_NAME + "." + REGION + " FROM " + TABLE_NAME + " INNER JOIN " + COLOUR_TABLE + " ON " + TABLE_NAME + "." + BIRD_ID + " = "
                                        + COLOUR_TABLE + "." + BIRD_ID
                                        + " WHERE " + "((" + SIZE1MIN + "> 271 and " + SIZE1MIN + "<=9990 )" + " OR " +
                                        "(" + SIZE1MAX + ">271 and " + SIZE1MAX + "<=9990)" + ")"
                                        + "and " + speciesPref + " != ''  and " + TABLE_NAME + "." + PROVINCE + "&(1<<" + provinceId + ")" + "GROUP BY " + TABLE_NAME + "." + REGION;

                        }


                    }


                }

            }
            // All values are inside the SQL text, so no bind arguments are passed.
            Cursor result = db.rawQuery(query, null);
            // Created before the check, so no matching region gives an empty list rather than
            // null.
            ArrayList<String> majorGroupList = new ArrayList<String>();
            if (!result.equals(null)) {

                if (result.moveToFirst()) {
                    do {
                        majorGroupList.add(result.getString(0));
                    } while (result.moveToNext());
                }
            }
            result.close();
            return majorGroupList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For each name, in order, adds one map per matching majorGroupTable row, with keys title,
     * color, borderColor, imageId, icon and groupDescription. Names with no row add nothing, so
     * the result can be shorter than the input.
     */
    public ArrayList<HashMap> getMajorGroupData(ArrayList<String> list){
     try {
         SQLiteDatabase db = this.getReadableDatabase();
         ArrayList<HashMap> majorGroupList = new ArrayList<>();

         for (int i = 0; i < list.size(); i++) {
             String query = "SELECT " + GROUPNAME + "," + LIGHTCOLOR + "," + BORDERCOLOR + "," + GROUPIMAGE + "," + GROUPICON + "," + GROUPDESCRIPTION + " FROM " + MAJOR_GROUP_TABLE + " WHERE " + GROUPNAME + "= ?";
             // Each name is bound as an argument and matched exactly, including letter case.
             Cursor result = db.rawQuery(query, new String[]{list.get(i).toString()});
             if (!result.equals(null)) {
                 if (result.moveToFirst()) {
                     do {
                         HashMap<String,String> map = new HashMap<>();
                         map.put("title", result.getString(0));
                         map.put("color", result.getString(1));
                         map.put("borderColor", result.getString(2));
                         map.put("imageId",result.getString(3));
                         map.put("icon", result.getString(4));
                         map.put(GROUPDESCRIPTION,result.getString(5));
                         majorGroupList.add(map);
                     } while (result.moveToNext());
                 }
             }
             // Each cursor is closed inside the loop, before the next name is queried.
             result.close();
         }
         return majorGroupList;
     }catch (Exception e){
         e.printStackTrace();
     }
        return null;
    }


    /**
     * Returns the first definition whose keyword matches. LIKE without wildcards ignores ASCII
     * case, so "Crest" finds "crest". Returns null when nothing matches.
     */
    public String getWordMeaning(String key){
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + DEFINITION + " FROM " + GLOSSARY_TABLE + " where " + KEYWORD + " LIKE ?";
            Cursor result = db.rawQuery(query, new String[]{String.valueOf(key)});
            if (!result.equals(null)) {

                if (result.moveToFirst()) {
                    return (result.getString(0));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Expands the single comma-joined audioTable row per key back into one map per sound. Type
     * "song,call" with filename "a.mp3,b.mp3" gives {song, a.mp3} and {call, b.mp3}. An unknown
     * key gives an empty list, and an exception gives null.
     */
    public ArrayList<HashMap> getAudioData(String key) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ArrayList<HashMap> list = new ArrayList<HashMap>();



            String query = "SELECT " + TYPE + "," + FILENAME + " FROM " + AUDIO_TABLE + " WHERE " + AUDIOKEY + "= ?";
            Cursor result = db.rawQuery(query, new String[]{String.valueOf(key)});
            if (result != null) {
                if (result.moveToFirst()) {
                    do {
                        String type = result.getString(0);
                        String filename = result.getString(1);
                        // Only the type column decides whether to split. A filename list shorter
                        // than the type list makes filenameArray[index] throw, and the method then
                        // returns null.
                        if (type.contains(",")) {
                            String[] typeArray = type.split(",");
                            String[] filenameArray = filename.split(",");
                            for (int index = 0; index < typeArray.length; index++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("type", typeArray[index]);
                                map.put("filename", filenameArray[index]);
                                list.add(map);
                            }
                        }
                            else{
                            // A single type is paired with the whole filename value unchanged.
                            HashMap<String, String> map = new HashMap<>();
                                map.put("type", type);
                                map.put("filename", filename);
                                list.add(map);
                            }
                    } while (result.moveToNext());

                }
            }
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns audioId of the species whose name matches a fixed string under LIKE, ignoring ASCII
     * case, or null when it is absent.
     */
    public String getDummydata() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + AUDIO_ID + " FROM " + TABLE_NAME + " WHERE " + SPECIES_NAME + " LIKE " + "'white-eared barbet'";
            Cursor result = db.rawQuery(query, null);
            if (!result.equals(null) && result.moveToFirst()) {
                return (result.getString(0));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the common name of the first species whose audioId equals a fixed literal. The
     * quoted text is converted to a number for the INTEGER column. Returns null when it is absent.
     */
    public String getDummyId() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + SPECIES_NAME + " FROM " + TABLE_NAME + " WHERE " + AUDIO_ID + " = " + "'433'";
            Cursor result = db.rawQuery(query, null);
            if (!result.equals(null) && result.moveToFirst()) {
                return (result.getString(0));

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * True when a fixed species has a non-zero size1Min. Size columns default to 0 and only
     * updateSpeciesData writes them, so this shows whether that update has reached that species.
     */
    public boolean isSizeUpdated(){
        boolean status = false;
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + SIZE1MIN + " FROM " + TABLE_NAME + " WHERE " + SPECIES_NAME + "= " + "'Cape Petrel'";
            Cursor result = db.rawQuery(query, null);
            if (!result.equals(null)){
                result.moveToFirst();
                // On an empty result getInt throws, the catch prints the trace, and status stays
                // false.
                if(result.getInt(0)!=0){
                    status=true;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return status;
    }



    /**
     * True when at least one row of speciesDetatilTable has exactly this common name after the
     * apostrophe swap. Rows are only inserted for liteVer "Y", so this tests membership in the
     * loaded set.
     */
    public boolean isPaidBird(String key) {
        boolean isExist=false;
        try {
            key=key.replace("'","’");
            SQLiteDatabase db = this.getReadableDatabase();
            Log.v("SPECIES_NAME_CLICK",key);
            Log.e(TAG, "getMajorGroupData: "+"SELECT * FROM "+TABLE_NAME+" WHERE "+SPECIES_NAME+" = ?;");
            Cursor result = db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+SPECIES_NAME+" = ?;", new String[]{key});
            // Logs column 4, speciesName, for each match before counting.
            if (result.moveToFirst()) {
                do {
                    Log.v(TAG, "NAME: " + result.getString(4));
                } while (result.moveToNext());
            }

            // getCount does not depend on where the loop left the cursor.
            if (!result.equals(null) && result.getCount()>0) {
                isExist= true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  isExist;
    }

    /**
     * Audio ids for each listed species, in order. A name with several rows adds several ids, and
     * a name with none adds nothing. A NULL id adds "0", the id callers use for a species without
     * calls.
     */
    public ArrayList<String>getAudioIDList(ArrayList<String> speciesNames) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ArrayList<String> audioList = new ArrayList<String>();
            for (int i = 0; i < speciesNames.size(); i++) {
                // Names are quoted into the SQL after ' becomes ’, matching the other name
                // lookups.
                String query = "SELECT " + AUDIO_ID + " FROM " + TABLE_NAME + " WHERE " + SPECIES_NAME + "= " + "'" + speciesNames.get(i).replace("'", "’") + "'";
                Cursor result = db.rawQuery(query, null);
                if (!result.equals(null)) {
                    if (result.moveToFirst()) {
                        do {
                            audioList.add(result.isNull(0) ? "0" : result.getString(0));
                        } while (result.moveToNext());
                    }
                }
            }
            return audioList;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns speciesName and plateImage of a species by audio id. An id with no row gives an
     * empty map, and with several rows the last one read wins because its values overwrite the
     * same keys.
     */
    public HashMap<String, String> getSpeciesNamenPlateImage(int audioId) {
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> map;
        try {
            db.beginTransaction();
            // The int is quoted as text; INTEGER affinity on audioId turns '57' back into 57 for
            // the comparison.
            String query="SELECT "+SPECIES_NAME+","+PLATE_IMAGE+" FROM "+TABLE_NAME+ " where "+AUDIO_ID+" =  '"+ audioId + "'";
            Cursor result = db.rawQuery(query, null);
            map = new HashMap<String, String>();

            if(!result.equals(null)) {
                if (result.moveToFirst()) {
                    do {
                        map.put("speciesName", result.getString(0));
                        map.put("plateImage", result.getString(1));
                    }
                    while (result.moveToNext());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
        finally {
            // Marked successful and ended in finally, including after the catch has returned null.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return map;
    }
    /**
     * Copies the database file byte for byte to a file named getMajorGroupData in the external
     * storage root, overwriting any earlier copy.
     */
    public void exportDatabase() {
        File source = null;
        File dest=null;
        File sd=Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        String  backupFileName="getMajorGroupData";
        // The source path is built from the data directory, a fixed package directory and
        // DATABASE_NAME, not from context.getDatabasePath.
        String currentDBPath = "/data/" + "com.ads.newmansbirdsofsouthernafrica" + "/databases/" + DATABASE_NAME;
        source = new File(data, currentDBPath);
        dest = new File(sd, backupFileName);
        try {
            FileChannel src = new FileInputStream(source).getChannel();
            FileChannel dst = new FileOutputStream(dest).getChannel();
            // transferFrom copies up to src.size() bytes in one call. A missing source makes
            // FileInputStream throw, and the catch only prints the trace.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void updateColorTableColumn() {
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            // Renames Creastandheadplumes to Crestsandheadplumes, the value of CREASTANDHEADPLUMES
            // that onCreate uses. Where no column of the first name exists, SQLite reports an
            // error that the catch prints, so a second call only prints a trace.
            String query="ALTER TABLE colourTable RENAME COLUMN Creastandheadplumes TO Crestsandheadplumes";
            db.execSQL(query);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * True when more than one colourTable row has an empty crest column. If the column still has
     * the other spelling, the SELECT fails and status stays false, which is the case
     * updateColorTableColumn renames.
     */
    public boolean isColorTableUpdated(){
        boolean status = false;
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + SPECIES_NAME + " FROM " + COLOUR_TABLE + " WHERE " + CREASTANDHEADPLUMES + "= " + "''";
            Cursor result = db.rawQuery(query, null);
            // Needs at least two empty cells, not one. Only the cursor's row count is used; no
            // column is read.
            if (!result.equals(null) && result.getCount() > 1) {
                status = true;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return status;
    }

}
