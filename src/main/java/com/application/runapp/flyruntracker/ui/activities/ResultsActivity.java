/*
 * Shows the stored workout entries as a paged list read from the local entry table, and lets the
 * user open one, pick several for comparison, or mark and delete them. onCreate binds the views
 * and buttons, then initList opens the database, reads the first page through loadResults and
 * builds the adapter; the scroll listener reads further pages while loadedItems is below
 * entryCount. Rows are appended highest id first, so a list position maps to a database id as
 * total minus position when opening, comparing and deleting, and every delete rewrites _id as 1..n
 * so that mapping keeps working. Compare picks live in compareSelection (list mode 1) or in
 * firstCompareIndex and secondCompareIndex (mode 2), while delete marks are each row's expanded
 * flag. recordWorkout turns a finished workout's series into comma-separated strings, stores them
 * through EntryStore and uploads them with Retrofit when the payload passes a threshold.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.ResultListAdapter;
import com.application.runapp.flyruntracker.api.ApiClient;
import com.application.runapp.flyruntracker.api.ApiService;
import com.application.runapp.flyruntracker.chart.DateTextFormatter;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.PanelSlideAnimator;
import com.application.runapp.flyruntracker.helper.media.LoopingVideoPlayer;
import com.application.runapp.flyruntracker.model.ActivityRow;
import com.application.runapp.flyruntracker.model.ApiResponse;
import com.application.runapp.flyruntracker.model.WorkoutPayload;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultsActivity extends AppCompatActivity implements LoopingVideoPlayer.PlaybackListener {
    private Activity hostActivity;
    private Context context;
    private EntryDatabase databaseHelper;
    private SQLiteDatabase database;

    /**
     * Number of ids each loadResults call asks for; the query window spans this many ids below the
     * highest id not yet read.
     */
    private final int pageSize = 10;
    /**
     * Row count set by openDatabase; paging stops once loadedItems reaches it, and it stays 0 (no
     * paging at all) until openDatabase runs.
     */
    private int entryCount;
    /**
     * Grows by pageSize on each page read in loadResults.
     */
    private int loadedCount = 0;
    /**
     * Cursor rows consumed so far, counted before parsing, so a row whose parsing throws still
     * counts; it is also the offset from the top id for the next window.
     */
    private int loadedItems = 0;
    private boolean compareMode = false;
    private boolean deleteMode = false;
    /**
     * List positions of the two picks in list mode 2; -1 means empty. Cleared together by
     * clearSelections.
     */
    private int firstCompareIndex = -1;
    /**
     * List positions picked in list mode 1, in the order they were tapped; when full, the oldest
     * (index 0) is dropped for a new pick.
     */
    private List<Integer> compareSelection = new ArrayList<>();
    private int secondCompareIndex = -1;

    private RelativeLayout listModeLayout;
    private RelativeLayout graphModeLayout;
    /**
     * Distance unit from SettingsStore, handed to every adapter updateAdapter builds.
     */
    private int primaryUnit = 0;
    /**
     * Speed unit from SettingsStore, also handed to the adapter.
     */
    private int secondaryUnit = 0;
    private String[] units = new String[2];
    /**
     * 1 lets up to maxCompare rows be picked, 2 keeps a pair; only setListMode writes it, and
     * onCreate ends by setting 2.
     */
    private int listMode = 1;
    private int storedMode;
    private ProgressBar downloadProgress;
    private ScoreCalculator trackerData;
    private List<ActivityRow> workouts;
    private List<Date> dates = new ArrayList<Date>();
    private ListView resultsListView;
    private TextView noResultsText;
    private TextView stateText;
    private TextView selectAllText;
    private RelativeLayout menuLayout;
    private Button deleteConfirmButton;
    private Button deleteCancelButton;
    private ImageButton backButton;
    private Button cancelCompareButton;
    private Button goCompareButton;
    private RelativeLayout compareSelectsLayout;
    private RelativeLayout deleteSelectsLayout;
    private RelativeLayout subMenuLayout;
    private RelativeLayout goCompareLayout;
    private PanelSlideAnimator subMenuHelper;
    private RelativeLayout layoutCompareButton;
    private ImageButton deleteImageButton;
    private ImageButton compareImageButton;
    private TextView headerText;
    private TextView deleteChoiceText;
    private TextView compareChoiceText;
    /**
     * Recomputed in onCreate from the screen width and capped at six.
     */
    private int maxCompare = 3;
    private final int defaultHeartRate = 65;
    private BitmapFactory.Options decodeOptions;
    /**
     * Height over width of the last map bitmap decoded in loadResults; 0.0 means none was decoded,
     * and initList then uses 11/12.
     */
    private double heightRatio = 0.0;
    private RunDataHelper workoutFormatter;
    /**
     * Set by the scroll listener before it calls loadResults and cleared at the end of
     * loadResults, so a scroll event during a load does not start a second one.
     */
    private boolean loading = false;
    /**
     * Only the first tap of the back button navigates; later taps just raise the count.
     */
    private int backClicks = 0;
    /**
     * List positions to remove, filled by the delete confirm button or replaced by one position
     * from a long press.
     */
    private List<Integer> deleteIds = new ArrayList<>();
    /**
     * Parity picks the select-all action: even expands every row, odd collapses them; it starts at
     * 2 and is never reset.
     */
    private int selectAllToggle = 2;
    /**
     * After one row has been opened, further clicks outside compare mode are ignored.
     */
    private int openClicks = 0;
    /**
     * Static, so it outlives this instance; onResultClicked sets it from the first visible row and
     * returnToMain resets it to 0.
     */
    private static int scrollPosition;
    /**
     * -1 until initList computes it; sent to ResultViewActivity as the "heightRel" extra.
     */
    private double heightRel;
    /**
     * Width of the last decoded map bitmap; while it stays 0 initList falls back to a mapHeight of
     * 31.
     */
    private int mapWidth = 0;
    private int mapHeight;
    private int pageNumber = 0;
    private ResultListAdapter resultsAdapter;
    private int frontColor;
    private int splashColor;
    private int rippleColor;


    /**
     * Starts heightRel at -1 so it reads as not yet computed until initList runs.
     */
    public ResultsActivity() {
        heightRel = -1.0;
    }

    /**
     * Lets code that only holds an Activity call helpers such as recordWorkout and uploadResult,
     * which need context and workoutFormatter; onCreate sets both fields again for a normally
     * started screen.
     */
    public ResultsActivity(Activity activity) {
        this();
        hostActivity = activity;
        context = activity;
        workoutFormatter = new RunDataHelper(activity);
    }


    /**
     * Opens a dialog that loops the compare intro video from an android.resource URI built on the
     * package name; it cannot be cancelled or dismissed by touching outside, so the OK button is
     * the only way out.
     */
    public void showCompareIntro() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.intro_compare_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));

        MutedVideoView video = (MutedVideoView) dialog.findViewById(R.id.viewVideoIntro);
        String uriPath = "android.resource://" + context.getPackageName() + "/2131755027";
        new LoopingVideoPlayer(video, uriPath, context, 2, this, false);

        ImageButton okButton = (ImageButton) dialog.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The OK tap switches to pair mode, then fakes taps on positions 0 and 1 through
                // performItemClick, which runs onResultClicked, so the first two rows become the
                // comparison pair; this assumes the adapter holds at least two rows.
                setListMode(2);
                dialog.dismiss();
                resultsListView.performItemClick(resultsListView.getAdapter().getView(0, null, null), 0, resultsListView.getItemIdAtPosition(0));
                resultsListView.performItemClick(resultsListView.getAdapter().getView(1, null, null), 1, resultsListView.getItemIdAtPosition(1));

            }
        });

        dialog.show();
    }

    /**
     * Confirms deletion of every position in deleteIds; cancelling leaves the marks and delete
     * mode as they were.
     */
    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton deleteButton = (ImageButton) dialog.findViewById(R.id.deleteButton);
        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.CancelButton);

        TextView messageText = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView cancelText = (TextView) dialog.findViewById(R.id.textCancel);
        TextView deleteText = (TextView) dialog.findViewById(R.id.textDelete);
        String fontName = context.getString(R.string.font_variable);
        FontLoader typer = new FontLoader(context);
        typer.applyFont(messageText,fontName);
        typer.applyFont(cancelText,fontName);
        typer.applyFont(deleteText,fontName);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        //Delete selected results
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters: deleteSelectedResults changes the list and the table,
                // updateAdapter then builds a new adapter over the shortened list, and
                // clearSelection collapses the marks and hides the panels before the sub menu
                // closes.
                deleteMode = false;
                deleteSelectedResults(deleteIds);
                updateAdapter();
                clearSelection();
                subMenuHelper.toggle(false);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Long-press variant that deletes only the pressed row; it does not touch deleteMode, the
     * panels or the adapter instance.
     */
    public void showSingleDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton deleteButton = (ImageButton) dialog.findViewById(R.id.deleteButton);
        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.CancelButton);

        TextView messageText = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView cancelText = (TextView) dialog.findViewById(R.id.textCancel);
        TextView deleteText = (TextView) dialog.findViewById(R.id.textDelete);
        String fontName = context.getString(R.string.font_variable);
        FontLoader typer = new FontLoader(context);
        typer.applyFont(messageText,fontName);
        typer.applyFont(cancelText,fontName);
        typer.applyFont(deleteText,fontName);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh single-element list replaces any bulk marks so only the pressed position
                // is deleted.
                deleteIds = new ArrayList<Integer>();
                deleteIds.add(position);
                deleteSelectedResults(deleteIds);

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    //Show msg notifying that there are no results yet
    public void showNoResults() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView (R.layout.alert_dialog);
        ImageButton okButton = (ImageButton)dialog.findViewById(R.id.buttonOk);
        TextView message=(TextView)dialog.findViewById(R.id.txtmessage);
        message.setText("No results");
        TextView textOk=(TextView)dialog.findViewById(R.id.textOk);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
        //Set the correct font
        FontLoader typer = new FontLoader(context);
        String font = context.getString(R.string.font_content);
        typer.applyFont(textOk,font);
        typer.applyFont(message,font);
    }

    //Play screen transition
    public void playTransition() {
        TransitionAnimator.fadeIn(this);
    }

    /**
     * Builds a new adapter on every call, sized to the current screen width, with the current
     * workouts list, units, mapHeight and colours, and attaches it to the list view.
     */
    public void updateAdapter(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        resultsAdapter = new ResultListAdapter(getApplicationContext(), workouts,primaryUnit,secondaryUnit,units,width,mapHeight,frontColor,rippleColor,splashColor);

        // While in delete mode, each data change shows the confirm button only when at least one
        // row is expanded (marked); outside delete mode the button is left as it is.
        resultsAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {

                if(deleteMode){
                    boolean itemExpanded=false;
                    for (ActivityRow row: workouts
                            ) {
                        if(row.isExpanded()) {
                            itemExpanded=true;
                            break;
                        }
                    }
                    if(itemExpanded) {
                        deleteConfirmButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        deleteConfirmButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        resultsListView.setAdapter(resultsAdapter);

        resultsAdapter.refresh();
    }

    /**
     * Rewrites _id to 1, 2, 3 and so on in the order the cursor returns rows, so the ids stay
     * contiguous after a delete; for example rows read with ids 1, 2, 4 become 1, 2, 3. The total
     * minus position mapping used elsewhere depends on this.
     */
    public void renumberEntries(SQLiteDatabase db){
        //Rebuild numbering for primary keys
        String query = "SELECT* FROM entry";
        Cursor cursor = db.rawQuery(query, null);
        int n=1;
        while (cursor.moveToNext()) {
            int pk = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            query = "UPDATE entry SET _ID =" + n + " WHERE _ID=" + pk;
            db.execSQL(query);
            n++;
        }
        cursor.close();
    }

    /**
     * Resets pair-mode state: every row deselected, both pair indices back to -1, and the go
     * button hidden.
     */
    public void clearSelections(){
        goCompareLayout.setVisibility(View.INVISIBLE);
        for ( ActivityRow row:workouts) {
            row.deselect();
        }
        firstCompareIndex = -1;
        secondCompareIndex = -1;
    }

    /**
     * Resets list-mode-1 state: every row deselected, compareSelection emptied, and the go button
     * hidden.
     */
    public void clearCompareSelections(){
        goCompareLayout.setVisibility(View.INVISIBLE);
        int i=0;
        for ( ActivityRow row:workouts) {
            workouts.get(i).deselect();
            i++;
        }
        compareSelection.clear();
    }

    /**
     * The checks run one after another, so with maxCompare 3 and three picks the last block
     * overwrites the text set by the "more than one" block with the maximum message; 0 or 1 picks
     * hide the go button.
     */
    public void updateCompareState(){
        if(compareSelection.size()==0) {
            stateText.setText(context.getString(R.string.list_compare_state_select_five));
            goCompareLayout.setVisibility(View.INVISIBLE);
        }
        if(compareSelection.size()==1) {
            stateText.setText(context.getString(R.string.list_compare_state_select_another));
            goCompareLayout.setVisibility(View.INVISIBLE);
        }
        if(compareSelection.size()>1){
            goCompareLayout.setVisibility(View.VISIBLE);
            stateText.setText(compareSelection.size()+" selected. Select max. "+maxCompare+" workouts");
        }
        if(compareSelection.size()==maxCompare){
            goCompareLayout.setVisibility(View.VISIBLE);
            stateText.setText("Maximum "+compareSelection.size()+". "+context.getString(R.string.list_compare_max));
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Averages only readings above 120 and rounds to whole numbers; for example 100, 130, 150
     * gives (130 + 150) / 2 = 140. With no reading above 120 the division is 0.0 / 0.0, which is
     * NaN before rounding.
     */
    public int averageHeartRate(List<Integer> hrByBeats){
        double sum = 0;
        double n=0;
        for (Integer value:hrByBeats) {
            double heartRate = Double.valueOf(value);
            if (heartRate>120){
                sum += heartRate;
                n++;
            }
        }
        return (int)RunDataHelper.roundTo((sum/n), 0);
    }

    /**
     * Resets the static scroll position before leaving, then starts the main screen and finishes
     * this one.
     */
    public void returnToMain() {

        scrollPosition = 0;
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();
        playTransition();
    }

    /**
     * Clears both compare modes' picks and the adapter's own compare state, then redraws.
     */
    public void resetSelection() {
        clearSelections();
        clearCompareSelections();
        resultsAdapter.clearCompareSelection();
        firstCompareIndex = -1;
        secondCompareIndex = -1;
        resultsAdapter.notifyDataSetChanged();

    }
    //Initialize listview
    public void initList(){

        //Load results
        openDatabase();
        loadResults();
        // No map bitmap was decoded in the first page, so a default 11:12 ratio is used.
        if(heightRatio==0.0){
            heightRatio = 11.0/12.0;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        // Example: a 1080 px screen where 40 dp is 120 px gives (1080 - 120) * 11/12 = 880.
        heightRel = (width - (int)RunDataHelper.dpToPx(40,context))*heightRatio;
        // mapWidth comes from the last map bitmap decoded; a 0 width yields 0 here, replaced by
        // 31.
        mapHeight = (int)(mapWidth* TrainingConstants.getWeightFactor());
        if(mapHeight==0)
            mapHeight = 31;

        frontColor =ContextCompat.getColor(context, R.color.frontpaneldMaps);
        splashColor = ContextCompat.getColor(context, R.color.splashScreen);
        rippleColor= ContextCompat.getColor(context, R.color.color_ripple_white);

        resultsListView.setLongClickable(true);
        resultsListView.setSelector(android.R.color.transparent);
        //Add listener to open results by clicking
        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onResultClicked(position, view);
            }
        });
        resultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Loads the next page when the last visible row reaches the number already loaded and rows
        // remain; for example loadedItems 10 with rows 5 to 9 visible gives 5 + 5 >= 10, so
        // loadResults appends and the adapter refreshes.
        resultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getId() == resultsListView.getId() ) {
                    final int currentFirstVisibleItem = resultsListView.getFirstVisiblePosition();

                    if (currentFirstVisibleItem >= 0) {
                        Log.i("a", "scrolling down...");
                        //Check if need to load more
                        if (loadedItems < entryCount && !loading) {
                            if (firstVisibleItem + visibleItemCount >= loadedItems) {
                                loading = true;
                                loadResults();
                                resultsAdapter.refresh();
                            }
                        }
                    }
                }
            }
        });


        //Open alternatives on a long tap
        resultsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning true consumes the long press, so no item click follows it.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showSingleDeleteDialog(position);
                return true;
            }
        });
        updateAdapter();

    }

    /**
     * Removes by list position, shifting later rows one place left.
     */
    public void removeItem(int target){
        workouts.remove(target);
    }

    /**
     * Turns a list position into an id as total minus position; with 8 rows, position 2 deletes id
     * 6. total must be the count before any deletion of the batch.
     */
    public void deleteEntry(int position, SQLiteDatabase database, int total){
        String selectedResults = "";
        position=total-position;
        selectedResults += "DELETE FROM entry WHERE _id=" + "'"+position+"'";
        database.execSQL(selectedResults);
    }

    /**
     * total is counted once before deleting, so every position in the batch maps against the same
     * numbering. Positions must be in ascending order: each earlier removal shifts the list, so
     * target - deletedCount gives the current index. Deleting positions 1 and 3 of 5 removes list
     * indexes 1 and 2 and ids 4 and 2.
     */
    public void deleteSelectedResults(List<Integer> idsToDelete) {
        EntryDatabase database=new EntryDatabase(getApplicationContext());
        SQLiteDatabase mydatabase=database.getWritableDatabase();
        String query = "SELECT* FROM entry";
        Cursor cursor = mydatabase.rawQuery(query, null);
        int total = cursor.getCount();
        int deletedCount=0;
        //Remove from list and database
        for(int target : idsToDelete){
            removeItem(target-deletedCount);
            deletedCount++;
            deleteEntry(target,mydatabase,total);
        }
        int index=0;
        // The list is taken from the adapter and each row's position is rewritten from 0 so the
        // positions match the list again before the table ids are renumbered.
        if(workouts!=null){
            workouts = resultsAdapter.getResults();
            for(ActivityRow row:workouts){
                row.setPosition(index);
                index++;
            }
        }

        renumberEntries(mydatabase);
        mydatabase.close();
        database.close();
        //Update screen
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * The system back key behaves like the on-screen back button, without its one-tap guard.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results);
        setBackgroundImage();
        context = this;
        workoutFormatter = new RunDataHelper(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // How many compare columns fit: screen width minus the header width, divided by 65 dp. For
        // example 1080 px minus 300 px over 195 px (65 dp at density 3) gives 4; any result above
        // six is cut to six.
        maxCompare=(int)((double)(metrics.widthPixels-(int)getResources().getDimension(R.dimen.list_compare_header_width))/RunDataHelper.dpToPx(65,context));
        if(maxCompare>6)
            maxCompare=6;//Show max. six
        workouts = new ArrayList<ActivityRow>();
        trackerData = new ScoreCalculator(context);
        listModeLayout = (RelativeLayout) findViewById(R.id.layoutListMode);
        graphModeLayout=(RelativeLayout)findViewById(R.id.layoutGraphMode);
        //Load settings
        SettingsStore settings = new SettingsStore(context,true);
        primaryUnit=settings.getDistanceUnit();
        secondaryUnit=settings.getSpeedUnit();
        units = settings.loadUnits();
        // getHeight() from settings is stored here.
        storedMode=settings.getHeight();
        //Initialize control references
        downloadProgress = (ProgressBar) findViewById(R.id.progressDownload);
        noResultsText = (TextView) findViewById(R.id.textNoResults);
        stateText = (TextView) findViewById(R.id.textContentComp);
        selectAllText = (TextView) findViewById(R.id.buttonSelectAll);
        selectAllText.setVisibility(View.INVISIBLE);
        layoutCompareButton = (RelativeLayout) findViewById(R.id.layoutCompareButton);
        headerText = (TextView) findViewById(R.id.textActivheader);
        deleteImageButton = (ImageButton) findViewById(R.id.imageButtonDelete);
        compareImageButton = (ImageButton) findViewById(R.id.buttonCompare);//To compare
        deleteConfirmButton = (Button) findViewById(R.id.okDeleteButton);
        goCompareLayout = (RelativeLayout) findViewById(R.id.layoutGoCompBtn);
        deleteCancelButton = (Button) findViewById(R.id.buttonDeleteCancel);
        backButton = (ImageButton) findViewById(R.id.imageButtonBack);
        subMenuLayout = (RelativeLayout) findViewById(R.id.layoutSubMenu);
        resultsListView = (ListView) findViewById(R.id.listView);
        cancelCompareButton = (Button) findViewById(R.id.buttonCancelComp);
        goCompareButton = (Button) findViewById(R.id.buttonGoCompare);
        compareChoiceText = (TextView) findViewById(R.id.textCompareChoice);
        deleteChoiceText = (TextView) findViewById(R.id.textDeleteChoice);
        compareSelectsLayout = (RelativeLayout) findViewById(R.id.layoutCompareSelects);
        menuLayout = (RelativeLayout) findViewById(R.id.layoutMenu);
        deleteSelectsLayout = (RelativeLayout) findViewById(R.id.layoutDeleteSelects);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(backClicks==0) {
                    returnToMain();
                }
                backClicks++;

            }
        });

        subMenuHelper=new PanelSlideAnimator(this,subMenuLayout);

        compareImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering compare from the button always starts in pair mode with any delete
                // marks cleared.
                setListMode(2);

                clearSelection();
                enterCompareMode();
            }
        });
        // Comparison needs at least two stored entries, so the compare button is hidden below
        // that.
        EntryStore store=new EntryStore(context);
        int rows=store.count();
        if(rows<2){
            layoutCompareButton.setVisibility(View.INVISIBLE);
        }
        else{
            layoutCompareButton.setVisibility(View.VISIBLE);
        }

        goCompareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Positions are turned into ids as total minus position; with 10 entries,
                // positions 0 and 3 become ids 10 and 7. Mode 1 sends every picked id as
                // "resultIds" to FatiqueAnalyzeActivity, mode 2 sends the pair to CompareActivity,
                // and both finish this screen.
                Bundle extras = new Bundle();
                EntryStore entryStore=new EntryStore(context);
                int total=entryStore.count();

                int result_one = total-firstCompareIndex;
                int result_two = total-secondCompareIndex;
                extras.putString("Activity", "ResultsActivity");
                if(listMode==1){
                    int[] intArray=new int[compareSelection.size()];
                    int i=0;
                    for (int index:
                            compareSelection) {
                        intArray[i]=total-index;
                        i++;
                    }
                    extras.putIntArray("resultIds", intArray);
                    extras.putString("fromActiv","Results");
                    //Start compare advanced multip runs -activity
                    Intent intent = new Intent(context, FatiqueAnalyzeActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                    playTransition();
                }
                else {
                    extras.putInt("resultIdFirst", result_one);
                    extras.putInt("resultIdSecond", result_two);
                    //Start compare Activity
                    Intent intent = new Intent(context, CompareActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                    playTransition();
                }
            }
        });
        cancelCompareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves compare mode entirely: both panels hidden, picks in both modes and in the
                // adapter cleared, and the sub menu closed.
                compareSelectsLayout.setVisibility(View.INVISIBLE);
                deleteSelectsLayout.setVisibility(View.INVISIBLE);
                compareMode = false;
                stateText.setText(context.getString(R.string.compare_state_select_two));
                goCompareLayout.setVisibility(View.INVISIBLE);
                resetSelection();

                subMenuHelper.toggle(false);
            }
        });

        deleteImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering delete mode clears any compare picks first; the panel height is set to
                // 100 before the toggle, which is told whether the panel was already expanded.
                compareMode = false;
                deleteMode = true;
                resetSelection();
                stateText.setText(context.getString(R.string.compare_state_select_two));
                goCompareLayout.setVisibility(View.INVISIBLE);
                boolean expanded=subMenuHelper.isExpanded();
                subMenuHelper.setPanelHeight(100);
                if(!expanded){
                    subMenuHelper.toggle(false);
                }
                else{
                    subMenuHelper.toggle(true);
                }
                compareSelectsLayout.setVisibility(View.INVISIBLE);
                deleteSelectsLayout.setVisibility(View.VISIBLE);
                // The select-all control only appears when there are rows; otherwise the
                // no-results dialog is shown.
                if(workouts.size()>0)
                    showSelectAll();
                else
                    showNoResults();
            }
        });

        deleteCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves delete mode, closes the sub menu and collapses every marked row.
                deleteMode = false;
                subMenuHelper.toggle(false);
                clearSelection();
            }
        });

        deleteConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows are walked in list order, so deleteIds comes out ascending, which
                // deleteSelectedResults relies on; with nothing marked the marks and panels are
                // just cleared.
                resultsAdapter.refresh();
                List<ActivityRow> rows = resultsAdapter.getResults();
                deleteIds=new ArrayList<Integer>();
                for (ActivityRow row:rows) {
                    if(row.isExpanded()){
                        int index=row.getPosition();
                        deleteIds.add(index);
                    }
                }
                if(deleteIds.size()>0) {
                    resultsAdapter.notifyDataSetChanged();
                    showDeleteDialog();
                }
                else
                    clearSelection();
            }
        });
        applyFonts();

        initList();
        // A caller can ask for compare mode on arrival with the "compare_open" extra, which also
        // shows the intro dialog.
        Bundle extras= getIntent().getExtras();
        if(extras!=null){
            if(extras.getBoolean("compare_open",false)){
                //Show guide on top
                showCompareIntro();
                enterCompareMode();

            }
        }
        // Pair mode is the starting mode; the two tab layouts switch between mode 1 and mode 2.
        setListMode(2);
        listModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListMode(1);
            }
        });
        graphModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListMode(2);
            }
        });

    }

    @Override
    public void onDestroy(){
        if(databaseHelper!=null)
            databaseHelper.close();
        if(database!=null){
            database.close();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
        System.gc();

    }



    /**
     * Reads one page by id window: lastRow = entryCount - loadedItems and ids in (lastRow -
     * pageSize, lastRow]. With 25 entries and 10 loaded, lastRow is 15 and ids 6 to 15 are read.
     * The cursor is walked from its last row back to its first, and each row becomes an
     * ActivityRow appended to workouts with its date in dates. loading is cleared even when
     * nothing is read.
     */
    public void loadResults(){
        databaseHelper = new EntryDatabase(this.getApplicationContext());
        database=databaseHelper.getWritableDatabase();
        if(entryCount>0 && loadedItems<entryCount) {
            loadedCount+=pageSize;
            //Highest id not loaded yet
            int lastRow = entryCount-loadedItems;

            String query = "SELECT * FROM entry WHERE _id>"+(lastRow-pageSize)+" AND _id<="+(lastRow);
            Cursor cursor = database.rawQuery(query, null);
            for (int j = cursor.getCount()-1; cursor.moveToPosition(j) && j > -1; j--) {
                loadedItems++;
                try {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    int durationSec = cursor.getInt(cursor.getColumnIndexOrThrow("DURATION"));
                    String duration = workoutFormatter.formatDuration(durationSec);
                    String dateStr = cursor.getString(cursor.getColumnIndexOrThrow("PVM"));
                    DateTextFormatter dateFormatter=new DateTextFormatter(context,workoutFormatter);
                    String date = "";
                    // Demo result labels are kept as stored; any other date text goes through
                    // DateTextFormatter.
                    if(dateStr.equals(context.getResources().getString(R.string.demo_result_old))||dateStr.equals(context.getResources().getString(R.string.demo_result))){
                        date=dateStr;
                    }
                    else {
                        date = dateFormatter.formatLabel(dateStr);
                    }
                    double distance = cursor.getDouble(cursor.getColumnIndexOrThrow("DISTANCE"));
                    String distanceFormatted = String.valueOf(workoutFormatter.convertDistance(distance));
                    int flytime = cursor.getInt(cursor.getColumnIndexOrThrow("FLY_TIME"));
                    int flyTimeInt = Integer.valueOf(flytime);
                    String flyTime = String.valueOf(flyTimeInt);
                    double contactTime = cursor.getInt(cursor.getColumnIndexOrThrow("CONTACT_TIME"));
                    double stride = cursor.getDouble(cursor.getColumnIndexOrThrow("STRIDE"));
                    double balance = cursor.getDouble(cursor.getColumnIndexOrThrow("BALANCE"));
                    String balanceStr = String.valueOf(balance);
                    double speed = cursor.getDouble(cursor.getColumnIndexOrThrow("SPEED"));
                    String speedStr = String.valueOf(speed);
                    int cadence = cursor.getInt(cursor.getColumnIndexOrThrow("CADENCE"));
                    String mapImage = cursor.getString(cursor.getColumnIndexOrThrow("MAP_IMAGE_PATH"));
                    //Load map image

                    ImageCache mapLoader=new ImageCache(context,mapImage);
                    Bitmap bitmap=mapLoader.loadBitmap();
                    android.graphics.drawable.BitmapDrawable image = null;
                    // Each decoded map overwrites mapWidth and heightRatio, so the last bitmap of
                    // the page sets them; when the image fails to load the row keeps a null image.
                    if(bitmap!=null) {
                        image = new BitmapDrawable(context.getResources(), bitmap);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        mapWidth=width;
                        heightRatio = (double)height/width;
                    }
                    int phoneMode = 1;
                    // Read in its own try so a missing PHONE_MODE column keeps the default of 1
                    // instead of dropping the row.
                    try {
                        phoneMode=cursor.getInt(cursor.getColumnIndexOrThrow("PHONE_MODE"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //Calculate scores
                    int strideScore = -1;
                    int balanceScore=-1;
                    int flyTimeScore=-1;
                    int contactTimeScore = -1;
                    int cadenceScore=-1;
                    if(stride>-1){
                        strideScore =trackerData.updateAndGrade(stride,speed);
                    }
                    if(balance>-1000){
                        balanceScore =trackerData.gradeByAbs(balance);
                    }
                    if(flytime>0){
                        flyTimeScore =trackerData.gradeBySecond(flytime);
                    }
                    if(contactTime>-1){
                        contactTimeScore =trackerData.gradeByFirst(contactTime);
                    }
                    if(cadence>0){
                        cadenceScore=trackerData.offsetScore(cadence);
                    }
                    double gpScore = workoutFormatter.averageOfFive(strideScore,balanceScore,flyTimeScore,contactTimeScore,cadenceScore);

                    ActivityRow row = new ActivityRow(id, date, distanceFormatted, distance, flyTime, duration, speedStr, balanceStr, mapImage, image, phoneMode,gpScore, workoutFormatter.getDisplayDistance(stride),String.valueOf(cadence));
                    Date datePvm = workoutFormatter.parseDate(dateStr);
                    workouts.add(row);
                    dates.add(datePvm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Positions are rewritten across the whole list, not just the new page, so position
            // always equals list index.
            if(workouts!=null){
                int pos=0;
                for(ActivityRow row : workouts){
                    row.setPosition(pos);
                    pos++;
                }
            }
            cursor.close();

        }
        loading=false;
    }

    /**
     * Must run before loadResults: it sets entryCount, without which no page is read.
     */
    public void openDatabase(){
        //Records stored
        databaseHelper = new EntryDatabase(getApplicationContext());
        database=databaseHelper.getWritableDatabase();
        entryCount = databaseHelper.getEntryCount(database);
    }


    //Handle on result clicked
    public void onResultClicked(int position, View view){
        if(!compareMode){
            if(openClicks==0) {
                openClicks++;
                RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.layoutLatestResult);
                parent.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink));
                EntryStore entryStore = new EntryStore(context);
                int total = entryStore.count();
                // The list shows the highest id first, so with 7 entries position 0 opens id 7 and
                // its previous id is 6; with a single entry the previous id is -1.
                int result_id = total - position;

                Intent intent = new Intent(this, ResultViewActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("isResultIntent", true);
                extras.putInt("mapsFragment", 2);
                extras.putBoolean("justMeasured", false);
                extras.putString("intent_source", "Tulokset");
                extras.putBoolean("firsTimeZoom", true);
                extras.putInt("resultId", result_id);

                if (total > 1) {
                    extras.putInt("resultIdPrev", result_id - 1);
                } else {
                    extras.putInt("resultIdPrev", -1);
                }
                extras.putDouble("heightRel", heightRel);

                // A first visible row above 0 is stored one further down, so 4 is saved as 5; row
                // 0 stays 0.
                int pos=resultsListView.getFirstVisiblePosition();
                scrollPosition=pos;
                if(pos>0)
                    scrollPosition=pos+1;

                intent.putExtras(extras);
                startActivity(intent);
                this.finish();
                playTransition();
            }
        }
        else{
            if(listMode!=2) {

                boolean found = false;
                int index = 0;
                // Removing inside the for-each is followed at once by break, so the iteration
                // never continues over the changed list.
                for (int selected: compareSelection) {
                    if(selected==position){
                        compareSelection.remove(index);
                        workouts.get(position).deselect();
                        updateCompareState();
                        found = true;
                        break;
                    }
                    index++;
                }
                if(!found){
                    //Object row should be added
                    if(compareSelection.size()<maxCompare) {
                        compareSelection.add(position);
                        updateCompareState();
                        workouts.get(position).select();
                    }
                    else{
                        workouts.get(compareSelection.get(0)).deselect();
                        workouts.get(position).select();
                        compareSelection.remove(0);
                        compareSelection.add(position);
                    }
                }
            }
            else{
                // Tapping the first pick removes it and promotes the second, if any, to first;
                // tapping the second just clears it. Both paths hide the go button and return
                // after their own redraw.
                if(firstCompareIndex==position){
                    //Remove from selected
                    workouts.get(position).deselect();
                    if(secondCompareIndex>-1){
                        //If has item two, make item two first
                        firstCompareIndex=secondCompareIndex;
                        secondCompareIndex=-1;
                        stateText.setText(context.getString(R.string.compare_state_select_one));
                    }
                    else{
                        //Reset selections
                        firstCompareIndex=-1;
                        stateText.setText(context.getString(R.string.compare_state_select_two));
                    }
                    goCompareLayout.setVisibility(View.INVISIBLE);

                    secondCompareIndex=-1;
                    //Update list
                    resultsAdapter.notifyDataSetChanged();
                    return;
                }
                else if(secondCompareIndex==position){

                    //Remove from selected
                    workouts.get(position).deselect();
                    secondCompareIndex=-1;

                    //Update list
                    resultsAdapter.notifyDataSetChanged();
                    stateText.setText(context.getString(R.string.compare_state_select_one));
                    goCompareLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                // Counts selected rows across the whole list, so picks from list mode 1 must be
                // cleared on a mode switch, which setListMode does.
                int count = 0;
                //Count selected results
                for (ActivityRow row:workouts) {
                    if(row.isSelected())
                        count++;
                }
                // With two picks already, the oldest is dropped, the second becomes first and the
                // tapped row becomes second, so the pair slides forward and the go button stays
                // visible.
                if(count>1){
                    //If is 2 selected, make second item first, and current position second one
                    workouts.get(firstCompareIndex).deselect();
                    firstCompareIndex=secondCompareIndex;
                    secondCompareIndex=position;
                    workouts.get(position).select();
                }
                else if(count<=1){
                    if(count==0) {
                        stateText.setText(context.getString(R.string.compare_state_select_one));
                        goCompareLayout.setVisibility(View.INVISIBLE);
                        firstCompareIndex = position;
                    }
                    if(count ==1) {
                        stateText.setText(context.getString(R.string.compare_ready));
                        goCompareLayout.setVisibility(View.VISIBLE);
                        secondCompareIndex = position;
                    }
                    workouts.get(position).select();
                }
            }

        }
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * Switches from delete to compare mode, shows the compare panel, tells the adapter to show
     * compare selection on every row, and opens the sub menu at height 210, passing toggle whether
     * it was already expanded.
     */
    public void enterCompareMode()
    {
        compareMode = true;
        deleteMode = false;
        compareSelectsLayout.setVisibility(View.VISIBLE);
        deleteSelectsLayout.setVisibility(View.INVISIBLE);
        resultsAdapter.selectAllForCompare();
        subMenuHelper.setPanelHeight(210);
        if(!subMenuHelper.isExpanded()){
            subMenuHelper.toggle(false);
        }
        else{
            subMenuHelper.toggle(true);
        }
    }

    /**
     * Needs workoutFormatter and the field context to be set, either by the Activity constructor
     * or by onCreate. Local storage uses the context parameter, the upload uses the field.
     */
    public void recordWorkout(Context context,String intentSource,double distance, int flyTime, int stepCount, int heightCm,
                              double heightFactor,int steps,int stateOfHealth, int phoneState, List<Integer> elevationValues, List<Double> paceValues,List<Double> strideValues,
                              List<Double> balanceValues,List<Integer> cadenceValues, List<Double> snakeValues, double customHeight,
                              int phoneMode, List<Integer> alternatives,  List<Double> groundContactValues,List<Integer> hrByBeatValues,
                              List<Integer> heartRateValues, List<Integer> heartRateAlternatives,List<Double> energyValues_list,
                              int mapHeight, int mapWidth, int mapLength,List<?> mapExtraList, List<Boolean> mapFlags, int mapCountry, int usePhoneSensor){

        //Format date
        String pvm = workoutFormatter.todayDateString();
        //Parse values
        int distanceInt = (int) distance;
        double flyTimeValue = flyTime;
        // Example: flyTime 1000 and distance 2000 give 1000/2000*3.6 = 1.8. Values at or below
        // zero, and the non-finite value a distance of 0 gives, are stored as -1.
        double speed = flyTimeValue/distance*3.6;

        if(speed<=0 || Double.isNaN(speed) || Double.isInfinite(speed)){
            speed =-1;
        }

        //Parse arrays as strings
        String strideStr ="";
        String paceStr="";
        String balanceStr="";
        String snakeStr="";
        String heartRateStr ="";
        String groundContactStr="";
        String cadenceStr="";
        String backTimeStr="";
        String hrByBeatsStr ="";
        String alternativesStr="";
        String energyStr="";
        String deviceInfo = "";
        String elStr="";
        int avgHeartRate = -1;
        // Each series becomes values joined by commas with a trailing comma, for example 1.5 and
        // 2.0 give "1.5,2.0,"; an empty list gives "". Elevations are written as doubles, so 12
        // becomes "12.0,".
        StringBuilder elevationStringBuilder = new StringBuilder();
        for (int value:elevationValues) {
            elevationStringBuilder.append((double)value + ",");
        }
        elStr=elevationStringBuilder.toString();
        StringBuilder paceStringBuilder = new StringBuilder();
        for (double value:paceValues) {
            paceStringBuilder.append(value + ",");
        }
        paceStr=paceStringBuilder.toString();
        StringBuilder strideStringBuilder = new StringBuilder();
        for (double value:strideValues) {
            strideStringBuilder.append(value + ",");
        }
        strideStr=strideStringBuilder.toString();
        StringBuilder balanceStringBuilder = new StringBuilder();
        for (double value:balanceValues) {
            balanceStringBuilder.append(value + ",");
        }
        balanceStr=balanceStringBuilder.toString();
        StringBuilder snakeStringBuilder = new StringBuilder();
        for (double value:snakeValues) {
            snakeStringBuilder.append(value + ",");
        }
        snakeStr=snakeStringBuilder.toString();

        StringBuilder cadenceStringBuilder = new StringBuilder();
        for (int value:heartRateValues) {
            cadenceStringBuilder.append(value + ",");
        }
        cadenceStr=cadenceStringBuilder.toString();
        StringBuilder heartRateStringBuilder = new StringBuilder();
        for (int value:hrByBeatValues) {
            heartRateStringBuilder.append(value + ",");
        }
        hrByBeatsStr=heartRateStringBuilder.toString();
        // Average of the hrByBeatValues readings above 120; it is also one of the upload
        // conditions below.
        avgHeartRate = averageHeartRate(hrByBeatValues);
        StringBuilder backStringBuilder = new StringBuilder();
        for (double value:groundContactValues) {
            backStringBuilder.append(value + ",");
        }
        backTimeStr=backStringBuilder.toString();

        StringBuilder gapStringBuilder = new StringBuilder();
        for (int value:alternatives) {
            gapStringBuilder.append(value + ",");
        }
        alternativesStr=gapStringBuilder.toString();

        StringBuilder stridesStringBuilder = new StringBuilder();
        for (int value:cadenceValues) {
            stridesStringBuilder.append(value + ",");
        }
        heartRateStr=stridesStringBuilder.toString();

        StringBuilder groundContactStringBuilder = new StringBuilder();
        for (int value:heartRateAlternatives) {
            groundContactStringBuilder.append(value + ",");
        }
        groundContactStr=groundContactStringBuilder.toString();
        StringBuilder energyStringBuilder = new StringBuilder();
        for (double value:energyValues_list) {
            energyStringBuilder.append(value + ",");
        }
        energyStr=energyStringBuilder.toString();
        // Device text is "manufacturer,model"; if reading it throws, an empty string is sent
        // instead.
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            deviceInfo = manufacturer + "," +model;
        }catch (Exception e){
            e.printStackTrace();
            deviceInfo = "";
        }
        StringBuilder mapFlagsStringBuilder = new StringBuilder();
        String mapFlagsStr = "";
        // Flags are written as true/false with a comma after each, then the country code with no
        // comma: true, false and country 3 give "true,false,3". With no flags the string stays
        // empty and the country code is left out.
        if(mapFlags.size()>0){
            for (boolean mapFlag:mapFlags) {
                if(!mapFlag)
                    mapFlagsStringBuilder.append("false,");
                else
                    mapFlagsStringBuilder.append("true,");
            }
            //Add extra country code
            mapFlagsStringBuilder.append(mapCountry);
            mapFlagsStr=mapFlagsStringBuilder.toString();
        }
        int id = MainActivity.getTotalResults();
        WorkoutPayload payload = new WorkoutPayload(id,pvm,distanceInt,phoneState,usePhoneSensor,mapFlagsStr,deviceInfo,intentSource,flyTime,speed,steps,stateOfHealth,heightCm,customHeight,heightFactor,avgHeartRate,stepCount,phoneMode,paceStr,elStr,snakeStr,heartRateStr,hrByBeatsStr,strideStr,alternativesStr,groundContactStr,balanceStr,backTimeStr,cadenceStr);

        // Upload only happens when the average heart rate is above 120, speed above 6 and distance
        // above 2000; the local insert below runs either way.
        if(payload.avgHeartRate>120 && payload.speed>6 && payload.distance>2000) {
            uploadResult(payload);
        }

        EntryStore store = new EntryStore(context);
        // A failed insert is only logged; the upload, if started, runs independently.
        try {
            store.insertEntry(pvm, distanceInt, flyTimeValue, speed, stepCount, heightCm, heightFactor, steps, phoneState,
                    avgHeartRate, customHeight, phoneMode, alternativesStr, elStr, paceStr, strideStr, balanceStr,
                    heartRateStr, snakeStr, backTimeStr, hrByBeatsStr, cadenceStr, groundContactStr, energyStr, mapHeight, context);
        }
        catch (Exception exc){
            exc.printStackTrace();
        }
    }

    //Upload workout result to server
    public void uploadResult(final WorkoutPayload payload) {
        // Api Interface.
        retrofit2.Call<ApiResponse> workoutUpload;
        // Init Api Service.
        ApiService apiService = ApiClient.createRetrofit(context).create(ApiService.class);

        workoutUpload = apiService.insertUserResults(
                payload.getUserId(),
                payload.getDate(),
                payload.getDistance(),
                payload.getPhoneState(),
                payload.getFlyTime(),
                payload.getPhoneFlags(),
                payload.getDeviceInfo(),
                payload.getSpeed(),
                payload.getSource(),
                payload.getDuration(),
                payload.getElevations(),
                payload.getHeightCm(),
                payload.getCadence(),
                payload.getTrainingType(),
                payload.getPaces(),
                payload.getSteps(),
                payload.getStrides(),
                payload.getStepCount(),
                payload.getSpeeds(),
                payload.getBalances(),
                payload.getCadences(),
                payload.getStride(),
                payload.getHeartRates(),
                payload.getEnergy(),
                payload.getFlyCount(),
                payload.getGaps(),
                payload.getHeartRateText(),
                payload.getContactText(),
                payload.getEnergyText());

        workoutUpload.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                // A null body is ignored; only data codes 1 and -1 are logged, and any other code
                // is passed over silently.
                ApiResponse loginResponse = response.body();

                // Base on response body.
                if (loginResponse != null) {
                    if (loginResponse.getDataCode() == 1) {
                        Log.d("Sending succeed", response.message());
                    }

                    if (loginResponse.getDataCode() == -1) {
                        Log.d("Sending failed", response.message());
                    }
                }
            }

            // Network or conversion errors are only logged, and nothing is retried.
            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                Log.e("Login failed", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Decodes the blurred background drawable with decodeOptions and sets it as the background of
     * the list's image view.
     */
    public void setBackgroundImage(){
        ImageView mScaleImageView = (ImageView) findViewById(R.id.imageListView);
        Bitmap sourceBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.background_sneaker_blurred_white2, decodeOptions);
        mScaleImageView.setBackground(new BitmapDrawable(getResources(), sourceBitmap));
    }

    /**
     * Mode 1 clears the pair picks and highlights the list tab; any other value clears the multi
     * picks and highlights the graph tab. The adapter must already exist, and listMode changes
     * only after the redraw is requested.
     */
    public void setListMode(int mode){
        if(mode==1){
            stateText.setText(context.getString(R.string.list_compare_state_select_five));
            clearSelections();
            listModeLayout.setBackgroundResource(R.drawable.border_rounded_grey);
            graphModeLayout.setBackgroundResource(R.color.colorTransparent);
        }
        else{
            stateText.setText(context.getString(R.string.compare_state_select_two));
            clearCompareSelections();
            listModeLayout.setBackgroundResource(R.color.colorTransparent);
            graphModeLayout.setBackgroundResource(R.drawable.border_rounded_grey);
        }
        resultsAdapter.notifyDataSetChanged();
        listMode=mode;
    }

    /**
     * Header font on the title, content font on the compare and delete labels, the state text,
     * both compare buttons and the empty-list text.
     */
    public void applyFonts(){
        FontLoader typer = new FontLoader(context);
        String headerFont = context.getString(R.string.font_header);
        String contentFont = context.getString(R.string.font_content);
        typer.applyFont(headerText,headerFont);
        typer.applyFont(compareChoiceText,contentFont);
        typer.applyFont(deleteChoiceText,contentFont);
        typer.applyFont(stateText,contentFont);
        typer.applyFont(cancelCompareButton,contentFont);
        typer.applyFont(goCompareButton,contentFont);
        typer.applyFont(noResultsText,contentFont);
    }

    //Clear delete selections
    public void clearSelection(){
        resultsAdapter.clearDeleteSelection();
        for (ActivityRow row:workouts) {
            row.setExpanded(false);
        }
        compareSelectsLayout.setVisibility(View.INVISIBLE);
        deleteSelectsLayout.setVisibility(View.INVISIBLE);
        resultsAdapter.refresh();
    }

    /**
     * Puts the adapter in delete selection and shows the select-all control. Because
     * selectAllToggle is never reset, a later delete session carries on from the last parity:
     * after one tap (3) the next tap collapses all.
     */
    public void showSelectAll(){
        resultsAdapter.selectAllForDelete();
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(workouts!=null){
                    for (ActivityRow row:workouts) {
                        if((selectAllToggle%2)==0)
                            row.expand();
                        else
                            row.collapse();
                    }
                }
                selectAllToggle++;
                resultsAdapter.refresh();
            }
        });
        resultsAdapter.refresh();
    }

    /**
     * Required by LoopingVideoPlayer.PlaybackListener; this screen takes no action when playback
     * changes.
     */
    @Override
    public void onPlaybackChanged() {

    }
}
