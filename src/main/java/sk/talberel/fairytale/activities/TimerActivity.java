/*
 * Runs one countdown timer, either new or loaded from the stored TimerItem list by the position
 * passed in the intent. Start and stop write the item back to that list and set or remove its
 * alarm through AlarmTimerHelper. A Handler runnable counts down once a second on screen. While
 * the timer runs, the item's start timestamp lets a reopened screen work out how much time is
 * left. onPause and onResume mark whether a notification should show, and onResume also finishes a
 * countdown that ran out while the screen was away.
 */
package sk.talberel.fairytale.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.adapters.TimerListAdapter;
import sk.talberel.fairytale.helpers.AlarmTimerHelper;
import sk.talberel.fairytale.helpers.Helper;
import sk.talberel.fairytale.models.TimerItem;

public class TimerActivity
                extends AppCompatActivity {

	/**
	 * isEditing is true once the timer has an entry in the stored list, with position as its
	 * index; position stays -1 before that.
	 */
	private boolean isEditing      = false;
	private boolean isTimerWorking = false;
	private int position = -1;
	/**
	 * seconds is the remaining count shown on screen, and savedSeconds is the duration the current
	 * run started from.
	 */
	private int seconds = 0;
	private int savedSeconds = 0;
	private Handler handler;
	private Runnable runnable;
	private TimerItem timerItem;
	private AlarmTimerHelper alarmHelper;
	/**
	 * False between onPause and onResume, so the runnable skips its finishing step and onResume
	 * handles it instead.
	 */
	private boolean isActive = true;

	@BindView(R.id.name)
	EditText nameEditText;
	@BindView(R.id.minutes)
	EditText minutesEditText;
	@BindView(R.id.seconds)
	EditText secondsEditText;
	@BindView(R.id.action_button)
	Button actionButton;
	@BindView(R.id.cancel_button)
	Button cancelButton;
	@BindView(R.id.action_container)
	ConstraintLayout actionContainer;


	/**
	 * Hides the keyboard only when an input method manager exists and is active and some view
	 * holds focus; it uses the window token of the content root.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
		}
	}

	/**
	 * Cancel resets the fields to the duration the timer started with, so savedSeconds 125 gives
	 * 02 and 05. It then writes them back to the stored item and drops its alarm; a new timer that
	 * was never started has no stored item yet.
	 */
	@OnClick(R.id.cancel_button)
	void finishTimer(){

		isTimerWorking = false;

		secondsEditText.setText(formatDigits((int)(Math.floor(savedSeconds % 60))));
		minutesEditText.setText(formatDigits((int)(Math.floor(savedSeconds / 60.0))));

		secondsEditText.setEnabled(true);
		minutesEditText.setEnabled(true);

		actionContainer.setBackground(getResources().getDrawable(R.drawable.yellow_circle_border));
		actionButton.setBackground(getResources().getDrawable(R.drawable.yellow_circle));
		actionButton.setText("Start");

		// A new timer that was never started has no list position, so only the fields are reset.
		if (!isEditing) return;
		ArrayList<TimerItem> list = TimerItem.getTimerItemList();
		list.get(position).setWorking(false);
		list.get(position).setTimeSeconds(Integer.parseInt(secondsEditText.getText().toString()));
		list.get(position).setTimeMinutes(Integer.parseInt(minutesEditText.getText().toString()));
		TimerItem.updateList(list);

		timerItem = list.get(position);
		// The remaining count goes back to the stored duration; the pending runnable sees
		// isTimerWorking false on its next run and stops reposting.
		seconds = timerItem.getTimeSeconds() + timerItem.getTimeMinutes() * 60;

		alarmHelper.removeAlarm(timerItem);
	}

	@OnClick(R.id.action_button)
	void doAction(){
		// Empty fields are filled first because changeTimerState parses both of them as integers.
		fillEmptyFields();
		changeTimerState();
		// changeTimerState reads the flag before it is flipped, so false there means the timer is
		// being started.
		isTimerWorking = !isTimerWorking;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		ButterKnife.bind(this);
		alarmHelper = new AlarmTimerHelper(this);
		initTimer();

		// Any extras mean an existing timer is opened, at the index given by EXTRA_LIST_POSITION.
		if (getIntent().getExtras() != null) {
			isEditing = true;
			position = getIntent().getIntExtra(TimerListAdapter.EXTRA_LIST_POSITION, -1);
			ArrayList<TimerItem> timerItems = TimerItem.getTimerItemList();
			timerItem = timerItems.get(position);
			minutesEditText.setText(formatDigits(timerItem.getTimeMinutes()));
			secondsEditText.setText(formatDigits(timerItem.getTimeSeconds()));
			nameEditText.setText(timerItems.get(position).getName());
			timerItems.get(position).setNotificationShowing(false);
			TimerItem.updateList(timerItems);
			savedSeconds = timerItem.getTimeSeconds() + timerItem.getTimeMinutes() * 60;
			if(timerItem.isWorking()){
				isTimerWorking = true;
				secondsEditText.setEnabled(false);
				minutesEditText.setEnabled(false);
				Log.d("TimerActivity", String.valueOf((System.currentTimeMillis() - timerItem.getTimestamp())/1000f));
				// Remaining time is the stored duration minus the whole seconds since the start
				// timestamp. Example: 300 seconds with 42.7 s elapsed gives 300 - 42 = 258, shown
				// as 04 and 18. A result at or below zero is caught by the check in onResume.
				seconds = savedSeconds - (int) Math.floor((System.currentTimeMillis() - timerItem.getTimestamp())/1000f);
				actionContainer.setBackground(getResources().getDrawable(R.drawable.red_circle_border));
				actionButton.setBackground(getResources().getDrawable(R.drawable.red_circle));
				actionButton.setText("Stop");
				secondsEditText.setText(formatDigits((int)(Math.floor(seconds % 60))));
				minutesEditText.setText(formatDigits((int)(Math.floor(seconds / 60.0))));
				// The first tick runs at once and already takes one second off.
				handler.postDelayed(runnable, 0);
				timerItems.get(position).setNotificationShowing(false);
				TimerItem.updateList(timerItems);
			}
		}

		// Set listeners
		initEditTextListeners();

		// Init ActionBar
		initActionBar();
	}

	private void initEditTextListeners() {
		// On focus listener
		// Minutes
		minutesEditText.setOnFocusChangeListener((v, hasFocus) -> {
			// Leaving an empty field writes 00, and leaving a filled one pads it, so 7 becomes 07.
			if(!hasFocus){
				if(minutesEditText.getText().toString().equals("")){
					minutesEditText.setText("00");
				}else{
					minutesEditText.setText(formatDigits(Integer.parseInt(minutesEditText.getText().toString())));
				}
			}else{
				// Gaining focus clears a 00 so typing starts from an empty field.
				if(minutesEditText.getText().toString().equals("00")){
					minutesEditText.setText("");
				}
			}
		});
		// Seconds
		secondsEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if(!hasFocus){
				if(secondsEditText.getText().toString().equals("")){
					secondsEditText.setText("00");
				}else{
					secondsEditText.setText(formatDigits(Integer.parseInt(secondsEditText.getText().toString())));
				}
			}else{
				if(secondsEditText.getText().toString().equals("00")){
					secondsEditText.setText("");
				}
			}
		});
		// On IME action listener
		minutesEditText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				secondsEditText.requestFocus();
				return true;
			}
			return false;
		});
		// Done on the name field acts like pressing the start or stop button.
		nameEditText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				nameEditText.clearFocus();
				doAction();
				hideSoftKeyboard(this);
				return true;
			}
			return false;
		});
		// On text changed listener
		secondsEditText.addTextChangedListener(new TextWatcher() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text and text with a minus sign are skipped because parseInt would fail on
				// them. Setting 59 fires this watcher again, but 59 is not above 59, so it does
				// not loop.
				if(!s.toString().equals("") && !s.toString().contains("-")) {
					if(Integer.parseInt(s.toString()) > 59) secondsEditText.setText("59");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Clear focus when keyboard closed
		KeyboardVisibilityEvent.setEventListener(this, isOpen -> {

			// Clearing focus when the keyboard closes makes the focus listeners pad or fill the
			// time fields.
			if(!isOpen){
				secondsEditText.clearFocus();
				minutesEditText.clearFocus();
				nameEditText.clearFocus();
			}
		});
	}

	/**
	 * The Handler is created in onCreate, so the runnable runs on the main thread and may touch
	 * the views.
	 */
	private void initTimer() {
		handler = new Handler();
		// Ticks once a second while isTimerWorking holds. Once the flag is false the runnable
		// neither counts nor reposts, which ends the loop. Posting goes on while the activity is
		// paused, and ends when it is destroyed.
		runnable = () -> {
			if (isTimerWorking) {
				seconds--;
				secondsEditText.setText(formatDigits((int)(Math.floor(seconds % 60))));
				minutesEditText.setText(formatDigits((int)(Math.floor(seconds / 60.0))));
				// The next tick is posted before the zero check; once the check clears
				// isTimerWorking, that tick does nothing.
				handler.postDelayed(runnable, 1000);
				// Reaching zero while the screen is shown stops the timer, marks the stored item
				// as not working, restores the fields to the stored duration and plays a sound. If
				// the screen is paused, the count keeps falling below zero until onResume.
				if (seconds == 0 && isActive) {
					isTimerWorking = false;
					actionContainer.setBackground(getResources().getDrawable(R.drawable.yellow_circle_border));
					actionButton.setBackground(getResources().getDrawable(R.drawable.yellow_circle));
					actionButton.setText("Start");
					ArrayList<TimerItem> list = TimerItem.getTimerItemList();
					list.get(position).setWorking(false);
					TimerItem.updateList(list);
					timerItem = list.get(position);
					seconds = timerItem.getTimeSeconds() + timerItem.getTimeMinutes() * 60;
					secondsEditText.setText(formatDigits((int)(Math.floor(seconds % 60))));
					minutesEditText.setText(formatDigits((int)(Math.floor(seconds / 60.0))));
					secondsEditText.setEnabled(true);
					minutesEditText.setEnabled(true);
					playNotification();
				}
			}
		};
	}

	private void changeTimerState() {
		// Starting a new timer for the first time appends it to the stored list and takes its
		// index as the last one.
		if (!isEditing) {
			TimerItem newTimerItem = new TimerItem(Helper.getTime(), Integer.parseInt(minutesEditText.getText().toString()), Integer.parseInt(secondsEditText.getText().toString()), nameEditText.getText().toString(), System.currentTimeMillis(), isTimerWorking, false);
			TimerItem.addTimerItem(newTimerItem);
			isEditing = true;
			position = TimerItem.getTimerItemList().size() - 1;
			timerItem = newTimerItem;
		} else {
			ArrayList<TimerItem> timerItems = TimerItem.getTimerItemList();
			timerItems.get(position).setName(nameEditText.getText().toString());
			timerItems.get(position).setWorking(isTimerWorking);
			TimerItem.updateList(timerItems);
			timerItem = timerItems.get(position);
		}
		// Not yet working means this call starts the countdown; the other branch stops it.
		if (!isTimerWorking) {
			actionContainer.setBackground(getResources().getDrawable(R.drawable.red_circle_border));
			actionButton.setBackground(getResources().getDrawable(R.drawable.red_circle));
			actionButton.setText("Stop");
			// Example: fields 02 and 05 give 125 seconds.
			seconds = Integer.parseInt(secondsEditText.getText().toString()) + Integer.parseInt(minutesEditText.getText().toString()) * 60;
			// A zero duration becomes 1, so the immediate first tick brings it to 0 and the timer
			// ends at once.
			if(seconds <= 0) seconds = 1;
			secondsEditText.setText(formatDigits((int)(Math.floor(seconds % 60))));
			minutesEditText.setText(formatDigits((int)(Math.floor(seconds / 60.0))));
			secondsEditText.setEnabled(false);
			minutesEditText.setEnabled(false);
			secondsEditText.clearFocus();
			minutesEditText.clearFocus();
			ArrayList<TimerItem> list = TimerItem.getTimerItemList();
			list.get(position).setName(nameEditText.getText().toString());
			list.get(position).setTimeMinutes(Integer.parseInt(minutesEditText.getText().toString()));
			list.get(position).setTimeSeconds(Integer.parseInt(secondsEditText.getText().toString()));
			list.get(position).setWorking(true);
			// The start timestamp is what onCreate uses to work out the time left when the screen
			// is reopened.
			list.get(position).setTimestamp(System.currentTimeMillis());
			TimerItem.updateList(list);
			timerItem = list.get(position);
			// The duration just started is kept so cancel can restore it.
			savedSeconds = seconds;
			alarmHelper.setupAlarm(timerItem);
			handler.postDelayed(runnable, 0);
		} else {
			actionContainer.setBackground(getResources().getDrawable(R.drawable.yellow_circle_border));
			actionButton.setBackground(getResources().getDrawable(R.drawable.yellow_circle));
			actionButton.setText("Start");
			ArrayList<TimerItem> list = TimerItem.getTimerItemList();
			list.get(position).setWorking(false);
			TimerItem.updateList(list);
			timerItem = list.get(position);
			secondsEditText.setEnabled(true);
			minutesEditText.setEnabled(true);
			alarmHelper.removeAlarm(timerItem);
		}
	}

	/**
	 * A time field cleared on focus reads as 00, as it does once focus leaves it.
	 */
	private void fillEmptyFields() {
		if (minutesEditText.getText().toString().equals("")) minutesEditText.setText("00");
		if (secondsEditText.getText().toString().equals("")) secondsEditText.setText("00");
	}

	/**
	 * Pads single digits to two characters, so 5 becomes 05, while 125 stays 125.
	 */
	private String formatDigits(int number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}

	private void initActionBar() {
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.grocery_add_menu, menu);
		return true;
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Marks the running item so a notification is shown while the screen is away.
		isActive = false;
		if (isTimerWorking) {
			ArrayList<TimerItem> list = TimerItem.getTimerItemList();
			list.get(position).setNotificationShowing(true);
			TimerItem.updateList(list);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (isTimerWorking) {
			ArrayList<TimerItem> list = TimerItem.getTimerItemList();
			list.get(position).setNotificationShowing(false);
			TimerItem.updateList(list);
			// A count that reached zero or below while the screen was away is reset to the stored
			// duration without a sound.
			if (seconds <= 0 && isActive) {
				isTimerWorking = false;
				actionContainer.setBackground(getResources().getDrawable(R.drawable.yellow_circle_border));
				actionButton.setBackground(getResources().getDrawable(R.drawable.yellow_circle));
				actionButton.setText("Start");
				ArrayList<TimerItem> list2 = TimerItem.getTimerItemList();
				list2.get(position).setWorking(false);
				TimerItem.updateList(list2);
				timerItem = list2.get(position);
				seconds = timerItem.getTimeSeconds() + timerItem.getTimeMinutes() * 60;
				secondsEditText.setText(formatDigits((int)(Math.floor(seconds % 60))));
				minutesEditText.setText(formatDigits((int)(Math.floor(seconds / 60.0))));
				secondsEditText.setEnabled(true);
				minutesEditText.setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable does not touch the views after destruction.
		handler.removeCallbacks(runnable);
	}

	/**
	 * Plays the default notification sound; any exception is only printed.
	 */
	private void playNotification() {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			// Saves the fields without starting a countdown. A new item is appended, while an
			// existing one is updated and marked to show a notification; the screen then closes.
			case R.id.action_add_grocery:
				fillEmptyFields();
				if (!isEditing) {
					TimerItem newTimerItem = new TimerItem(Helper.getTime(), Integer.parseInt(minutesEditText.getText().toString()), Integer.parseInt(secondsEditText.getText().toString()), nameEditText.getText().toString(), System.currentTimeMillis(), isTimerWorking, false);
					TimerItem.addTimerItem(newTimerItem);
				} else {
					ArrayList<TimerItem> timerItems = TimerItem.getTimerItemList();
					timerItems.get(position).setName(nameEditText.getText().toString());
					timerItems.get(position).setTimeMinutes(Integer.parseInt(minutesEditText.getText().toString()));
					timerItems.get(position).setTimeSeconds(Integer.parseInt(secondsEditText.getText().toString()));
					timerItems.get(position).setWorking(isTimerWorking);
					timerItems.get(position).setNotificationShowing(true);
					TimerItem.updateList(timerItems);
				}
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
