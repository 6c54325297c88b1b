/*
 * Edits one car: if a CarId extra is passed, that car is loaded through CarsDAL, and otherwise a
 * fresh one is created. The car is held in memory and shown as a one-row list whose tap opens a
 * text dialog for the name. It is written only when the save menu item is chosen. Delete asks
 * CarsDAL first and, depending on the answer, closes the screen, refuses with a message, or asks
 * for confirmation before deleting again with the second argument set to true.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class EditCar extends Activity {

    /**
     * The car being edited; name changes go here and stay unsaved until menu_car_save.
     */
    private CarsModel car;
    private CarsDAL dal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);

        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.editCar));
        ab.setIcon(R.drawable.settings_48_48);

        dal = new CarsDAL(this);

        //Try to get passed parameters
        int Id = getIntent().getIntExtra("CarId", -1);

        //If params was passed - load the passed car, otherwise create a new one
        if (Id != -1) {
            // An extra of -1 cannot be told apart from no extra, so it also yields a new car.
            car = dal.GetItem(Id);
        } else {
            car = dal.GetNewItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding in onResume refreshes the list each time the screen comes back to the
        // foreground.
        InitUI();
    }

    /***
     * Fills the list with the cars data or new car
     */
    private void InitUI() {
        // A new adapter is built from the current car on each call, which is how name edits become
        // visible.
        GeneralUIAdapter adapter = new GeneralUIAdapter(this, R.layout.list_item_general_ui, BuildItemsList());
        ListView lvData = (ListView) findViewById(R.id.EditCarListView);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lvData = (ListView) findViewById(R.id.EditCarListView);
                GeneralUIListModel clickedItem = (GeneralUIListModel) lvData.getItemAtPosition(position);
                // Dispatch is by the model's ItemId, not by list position; only ItemId 1, set in
                // BuildItemsList, has an action.
                switch (clickedItem.ItemId) {
                    //Car name
                    case 1:
                        EnterModelItemClick();
                        break;
                }
            }
        });
    }

    /***
     * Shows the dialog for entering the car name
     */
    private void EnterModelItemClick() {
        EnterTextDialog dialog = new EnterTextDialog();
        dialog.setCloseDialogEventObserver(new EnterTextDialog.CloseTextDialogEvent() {
            @Override
            public void OnClose(final String data) {
                // Only the in-memory car changes, and InitUI redraws the row with the new name.
                car.Name = data;
                InitUI();
            }
        });
        // The current name prefills the dialog.
        dialog.Show(this, getString(R.string.EnterCarName), car.Name);
    }

    /***
     * Builds and returns the list of the items that are availableto show
     * @return List of the items to show
     */
    private List<GeneralUIListModel> BuildItemsList() {
        List<GeneralUIListModel> itemsList = new ArrayList<GeneralUIListModel>();

        GeneralUIListModel item = new GeneralUIListModel();
        item.ItemName = getString(R.string.CarName);
        item.ItemValue = car.Name;
        item.ImageResourceID = R.drawable.edit_32_32;
        // Must match the case value in the click listener.
        item.ItemId = 1;
        itemsList.add(item);
        return itemsList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_car, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Up navigation starts MainActivity with CLEAR_TOP without saving pending edits,
                // then returns the default handler's result.
                return super.onOptionsItemSelected(item);

            case R.id.menu_car_save:
                // Saves the in-memory car and closes the screen; the method then returns true
                // below.
                dal.SaveItem(car);
                finish();
                break;

            case R.id.menu_car_delete:
                DeleteCar();
                break;

            default:

                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /***
     * Deletes the car; asks the user first if the car is in use
     */
    private void DeleteCar() {
        // The first call passes false, and its result picks the branch: Ok closes the screen,
        // Error shows the cannotDeleteCarOneActive message, and Warning asks the user.
        DbHelper.eOperationResults rez = dal.DeleteItem(car.ID, false);
        switch (rez) {
            case Ok:
                finish();
                break;

            case Error:
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage(R.string.cannotDeleteCarOneActive);
                b.setTitle(R.string.UnabletoDelete);
                b.show();
                break;

            case Warning:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The second call passes true after the user confirms, and the
                                // screen closes whatever it returns.
                                dal.DeleteItem(car.ID, true);
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //Do not do anything
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.WARNING);
                builder.setMessage(R.string.canontDeleteCarInUse)
                        .setPositiveButton(R.string.yes, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener).show();
                break;
        }
    }

}
