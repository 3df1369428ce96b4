/*
 * Shows the album folders as a grid and lets the user create, rename, mark-and-delete albums, or
 * open one album's contents inside the dashboard tab. State is shared through static fields:
 * Album.albumData holds one map per album with the keys "file", "isDelete" and "isSelect",
 * Album.albumSelectCount counts marked entries, and the Album and FileUtils mode fields choose
 * what a grid tap does. onCreate clears FileUtils.albumContextList, so the first onResume
 * registers this activity and loads the data in a background task behind a progress dialog. Later
 * resumes reload the data through updateView. Each change on disk is followed by updateView and a
 * simulated click on a button of Dashboard.contextList.get(0).
 */
package com.action.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.file.R;
import com.action.file.popupwindows.ActionItem;
import com.action.file.popupwindows.QuickActionBar;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.utils.SlideMenuUtil;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class AlbumActivity extends Activity{

	static final String TAG = "AlbumActivity";
	/**
	 * Holds this activity so the anonymous listeners and tasks below can build dialogs and toasts
	 * with it.
	 */
	private Context context =  this;
	private ProgressDialog mProgressDialog;

	private DialogInterface closeDialog;
	
	private Button add_new_album_btn_OK;
	private View.OnClickListener add_new_album_btn_OKClickListener;
	private EditText add_new_album_name;
	
	private Button buttonAlbumSortByName;
	private Button buttonAlbumSortByDay;
	private Button buttonAlbumMenu;
	
	private Button album_delete_all;
	private Button album_delete_clear;
	private Button album_delete_ok;
	
	private TextView tv_noAlbum;
	
	private View.OnClickListener buttonAlbumSortByNameClickListener;
	private View.OnClickListener buttonAlbumSortByDayClickListener;
	private View.OnClickListener buttonAlbumMenuClickListener;

    public LinearLayout album_create_layout;
    public LinearLayout album_delete_layout;
    
	public GridView albumGridView;
	public AlbumAdapter albumAdapter;
	public Handler hand = new Handler();

	private QuickActionBar actionBar;
	private ActionItem action_new_album, action_delete;
	
	/**
	 * Last index reported by listMainItemSelected; the long-click listener uses its own parameter
	 * of the same name, not this field.
	 */
	private int position = 0;

	private TextView selectAlbumCount;
	
	/**
	 * Id passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 0;


	private EditText albumName;

	EditText editText;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		
		// Emptying the list makes the next onResume take its first-time branch and run the
		// background load.
		FileUtils.albumContextList.clear();
		
		AlbumConst.tag_activity = AlbumConst.TAG_ALBUM;
		FileUIConst.fileTag = "album_delete_select";
		
		// Without an SD card only the fallback layout is shown and initView is skipped, so
		// albumGridView stays null and onResume returns early.
		if (!AlbumConst.sdcard) {
			setContentView(R.layout.no_sdcard);
		} else {
			initView();
		}

	}

	private void initView() {
		
		album_create_layout = (LinearLayout) findViewById(R.id.album_create_layout);
		album_delete_layout = (LinearLayout) findViewById(R.id.album_delete_layout);

		add_new_album_name = (EditText) findViewById(R.id.add_new_album_name);
		add_new_album_btn_OK = ((Button) findViewById(R.id.add_new_album_btn_OK));
		
        albumGridView = (GridView) findViewById(R.id.gridview_album);

        tv_noAlbum = (TextView) findViewById(R.id.no_album);
        
        selectAlbumCount = (TextView) findViewById(R.id.delete_count);
        album_delete_all = (Button) findViewById(R.id.album_delete_all);
        album_delete_clear = (Button) findViewById(R.id.album_delete_clear);
        album_delete_ok = (Button) findViewById(R.id.album_delete_ok);
		
		// Must run before the listeners are attached, because it creates
		// add_new_album_btn_OKClickListener, which would otherwise still be null.
		initAttr();
		
        album_delete_all.setOnClickListener(clickListener);
        album_delete_clear.setOnClickListener(clickListener);
        album_delete_ok.setOnClickListener(clickListener);
        add_new_album_btn_OK.setOnClickListener(add_new_album_btn_OKClickListener);

        albumGridView.setOnItemClickListener(listMainItemClick);
        albumGridView.setOnItemLongClickListener(listMainItemLongClick);
        albumGridView.setOnItemSelectedListener(listMainItemSelected);
        
	}
	
	/**
	 * The "all" button calls clearAllSelectOrDeleteAlbum(false), which marks every album, "clear"
	 * calls it with true to unmark them, and "ok" asks to delete the marked ones.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.album_delete_all:
				clearAllSelectOrDeleteAlbum(false);
				break;
			case R.id.album_delete_clear:
				clearAllSelectOrDeleteAlbum(true);
				break;
			case R.id.album_delete_ok:
				deleteAlbums();
				break;
			}
		}
	};

	

	public void deleteAlbums() {
		// Nothing happens when no album is marked. In the dialog the "Yes" label sits on the
		// negative button, which carries the deletion; "No" only closes the dialog.
		if (Album.albumSelectCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.Album_Delete_Title);
			builder.setMessage(R.string.Album_Delete_Content);

			builder.setPositiveButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.setNegativeButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Each marked album loses its folder and the entry with the same name
							// under ALBUM_NEW_BITMAP_PATH, both removed recursively.
							for (int i = 0; i < Album.albumData.size(); i++) {
								boolean isDelete = (Boolean) Album.albumData.get(i)
										.get("isDelete");
								if (isDelete) {
									File file = (File) Album.albumData.get(i).get("file");
									File bitmapFile = new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+ file.getName());
									deleteAllFile(file);
									deleteAllFile(bitmapFile);
								}
							}
							// The list is reloaded from disk first, then the tab activity's
							// delete_album_info button is clicked in code.
							updateView();
							Dashboard.contextList.get(0).delete_album_info.performClick();
						}
					});

			builder.create().show();
		}
	}
	
    /**
     * Deletes depth-first: the children go before their directory, because File.delete does not
     * remove a directory that still has entries. A path that does not exist is ignored.
     */
    public void deleteAllFile(File file) {          
        if (file.exists()) {                    
            if (file.isDirectory()) {           
                  File[] files = file.listFiles(); 
                  for (int i=0;i<files.length;i++) {
                      deleteAllFile(files[i]); 
                  }
            }
            file.delete();
        }
    }

    /**
     * With true every entry is unmarked and the count becomes 0; with false all are marked, so
     * four albums give "Selected:4". The adapter is then notified so the cells redraw their
     * overlays.
     */
    public void clearAllSelectOrDeleteAlbum(boolean isAll) {
    	if (isAll) {
    		for (int i = 0; i < Album.albumData.size(); i++) {
    			Album.albumData.get(i).put("isDelete", false);
    		}
    		Album.albumSelectCount = 0;
    		
    	} else {
    		for (int i = 0; i < Album.albumData.size(); i++) {
    			Album.albumData.get(i).put("isDelete", true);
    		}
    		Album.albumSelectCount = Album.albumData.size();
    	}
    	selectAlbumCount.setText("Selected:" + Album.albumSelectCount);
    	albumAdapter.notifyDataSetChanged();
    }
    
    /**
     * Creates the folder under ALBUM_NEW_PATH only when that name does not exist yet and mkdirs
     * succeeds, then adds an empty file named "<current millis>.skylight" inside it. An existing
     * name leaves the disk unchanged.
     */
    public static void addNewAlbum(String newAlbumName) {
    	File file = new File(AlbumConst.ALBUM_NEW_PATH+ "/"
				+ newAlbumName);
		if (!file.exists()) {
			if (file.mkdirs()) {
				
				//写入ALBUM名称
				String filename = System.currentTimeMillis()+".skylight";
				File newFile = new File(AlbumConst.ALBUM_NEW_PATH+ "/"+newAlbumName+"/"+filename);
				newFile.setReadOnly();
				try {
					newFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    public void closeInputMethod(){
    	  //隐藏键盘
    	  if (getCurrentFocus() != null) {
    	      InputMethodManager inputMethodManager = (InputMethodManager) 
    	          getSystemService(Context.INPUT_METHOD_SERVICE);
    	      inputMethodManager.hideSoftInputFromWindow(
    	          getCurrentFocus().getWindowToken(),
    	          InputMethodManager.HIDE_NOT_ALWAYS);
    	  }
    }
    
	private void initAttr() {

		add_new_album_btn_OKClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only names are ignored. Otherwise the trimmed text is used,
				// so "  Trip " creates "Trip", and the grid is reloaded before the field is
				// cleared.
				if (!add_new_album_name.getText().toString().trim().equals("")) {
					closeInputMethod();
					addNewAlbum(add_new_album_name.getText().toString().trim());
					updateView();
					add_new_album_name.setText("");
					
					// After the album exists, the tab activity's add_album_info button is clicked
					// in code.
					Dashboard.contextList.get(0).add_album_info.performClick();
				}
			}
		};

		buttonAlbumSortByDayClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		buttonAlbumSortByNameClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				albumAdapter.notifyDataSetChanged();
			}
		};

		buttonAlbumMenuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int model = Album.model;
			}
	    };
	}

	private void createPopupWindowItems() {

	}
	

	public Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 5 rebuilds the album layout and rebinds every view and listener, code 6
			// switches to the no-SD-card layout, and code 10 closes closeDialog and refreshes the
			// first registered album activity's adapter. Other codes are ignored.
			switch (msg.what) {
			case 5:
				setContentView(R.layout.album);
				initView();
				break;
			case 6:
				setContentView(R.layout.no_sdcard);
				break;
			case 10:
				closeDialog();
				if (FileUtils.albumContextList.size() > 0) {
					FileUtils.albumContextList.get(0).albumAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(getApplicationContext());
		inflater.inflate(R.layout.dashboard_menu, menu);
		return true;
	}

	/**
	 * Shows the grid when at least one album exists, otherwise the empty-album text.
	 */
	private void showNoAlbum(){
		if (Album.albumData.size() > 0) {
			albumGridView.setVisibility(View.VISIBLE);
			tv_noAlbum.setVisibility(View.GONE);
		} else {
			albumGridView.setVisibility(View.GONE);
			tv_noAlbum.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Tap handling is picked in this order: Album delete mode, then FileUtils DOWN_MODEL, then
	 * Album none mode, then Album add mode. A location past the last album, for example 3 when
	 * there are 3 albums (3 > 2), is the extra cell after them and triggers add_album_info.
	 */
	private AdapterView.OnItemClickListener listMainItemClick = new AdapterView.OnItemClickListener() {
		
		private RelativeLayout select_layout;

		public void onItemClick(AdapterView<?> parent, View view, int location, long id) {

			if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {

				select_layout = ((RelativeLayout) view
						.findViewById(R.id.album_delete));

				// The overlay's visibility decides the toggle, and isDelete and albumSelectCount
				// are updated with it, so the count matches the shown overlays.
				if (select_layout.getVisibility() == View.GONE) {
					select_layout.setVisibility(View.VISIBLE);
					Album.albumData.get(location).put("isDelete", true);
					Album.albumSelectCount++;
				} else {
					select_layout.setVisibility(View.GONE);
					Album.albumData.get(location).put("isDelete", false);
					Album.albumSelectCount--;
				}
				selectAlbumCount.setText("Selected:" + Album.albumSelectCount);
				
			} else if (FileUtils.model == FileUtils.DOWN_MODEL){
				
				if (location > Album.albumData.size()-1) {
					Dashboard.contextList.get(0).add_album_info.performClick();
				} else {
					// Single selection: tapping an unselected album sets isSelect only on it and
					// clears every other one, while tapping the one already selected changes
					// nothing.
					if (!(Boolean) Album.albumData.get(location).get("isSelect")) {
						for (int i = 0; i < Album.albumData.size(); i++) {
							if (location != i) {
								Album.albumData.get(i).put("isSelect", false);
							} else {
								Album.albumData.get(i).put("isSelect", true);
							}
						}
					}
					albumAdapter.notifyDataSetChanged();
				}
				
			} else if (Album.ALBUM_MODE == Album.ALBUM_NONE){
				if (location > Album.albumData.size()-1) {
					Dashboard.contextList.get(0).add_album_info.performClick();
				} else {
					Intent intent = new Intent(AlbumActivity.this,
							AlbumChildListViewActivity.class);
	
					// Path, name and item count are read from the tapped cell's text views, not
					// from albumData.
					AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH = ((TextView) view
							.findViewById(R.id.album_item_path_hidden)).getText()
							.toString();
	
					AlbumConst.ALBUM_SELECT_NAME = ((TextView) view
							.findViewById(R.id.album_item_name)).getText().toString();
	
					// Takes only the character at index 1, so a count text of "(5)" gives "5" and
					// then 5. That character must be a digit, or parseInt throws
					// NumberFormatException.
					String album_childCount = ((TextView) view
							.findViewById(R.id.album_item_childCount)).getText()
							.toString().substring(1, 2);
					
					AlbumConst.ALBUM_SELECT_COUNT = Integer
							.parseInt(album_childCount);
					
					ActionTabActivity tabActivity = Dashboard.contextList.get(0);
					// Only albums with a count above zero open. The toolbar in use is saved in
					// Load_album3_TOOLBAR and its menu hidden, then the camera child menu and the
					// tab icons are set.
					if (AlbumConst.ALBUM_SELECT_COUNT > 0) {
						
						if (Album.TOOLBAR == Album.TOOLBAR1) {
							Album.Load_album3_TOOLBAR = Album.TOOLBAR1;
							tabActivity.menu_parent.setVisibility(View.GONE);
						} else if (Album.TOOLBAR == Album.TOOLBAR_album_2) {
							Album.Load_album3_TOOLBAR = Album.TOOLBAR_album_2 ;
							tabActivity.menu_albumMode_children.setVisibility(View.GONE);
						}
						
						tabActivity.menu_cameraMode_children.setVisibility(View.VISIBLE);
						
						tabActivity.filelistInfo.setImageDrawable(getResources().getDrawable(SlideMenuUtil.imageViewB[1]));
						tabActivity.filegridInfo.setImageDrawable(getResources().getDrawable(SlideMenuUtil.imageViewA[2]));
						
						Album.TOOLBAR = Album.TOOLBAR_album_childView_3;
						
						
						// The tab's content area is emptied and filled with the decor view of the
						// child activity, started under the id "25".
						tabActivity.llc.removeAllViews();

						tabActivity.llc.addView(tabActivity.getLocalActivityManager()
								.startActivity("25", intent).getDecorView());
					}
				}
			} else if (Album.ALBUM_MODE == Album.ALBUM_ADD){
				if (location > Album.albumData.size()-1) {
					Dashboard.contextList.get(0).add_album_info.performClick();
				}
			}
		}

	};

	
	private AdapterView.OnItemSelectedListener listMainItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int location, long id) {
			position = location;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};
	
	/**
	 * A long press on the extra cell returns false, so the event is not consumed. On an album it
	 * opens a rename dialog prefilled with the album's name.
	 */
	private AdapterView.OnItemLongClickListener listMainItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			boolean rt = true;
			if (position > Album.albumData.size()-1) {
				rt = false;
			} else {
				LayoutInflater mLayoutInflater = getLayoutInflater();
				View content_view = mLayoutInflater.inflate(
						R.layout.album_rename, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Album");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setView(content_view);
				editText = (EditText) content_view.findViewById(R.id.album_rename_title);
				
				editText.setText(((TextView) view.findViewById(R.id.album_item_name)).getText());
				
				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
	
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The folder is moved to ALBUM_NEW_PATH with the typed name. The
								// bitmap entry is found by the old folder name and renamed only if
								// it exists, then the list and the adapter are refreshed.
								File file = (File) Album.albumData.get(position).get("file");
								String oldName = file.getName();
								file.renameTo(new File(AlbumConst.ALBUM_NEW_PATH+"/"+editText.getText()));
								File bitmapFile = new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+ oldName);
								if (bitmapFile.exists()){
									bitmapFile.renameTo(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+editText.getText()));
								}
								Album.initAlbumData();
								albumAdapter.notifyDataSetChanged();
							}
						});
				builder.show();
			}

			return rt;
		}
	};
	
	/**
	 * Static and shared by all instances: the first back press sets it and shows a toast, and
	 * mHandler clears it 2000 ms later. A second press within that time finishes the activity and
	 * ends the process with System.exit(0).
	 */
	private static boolean isExit = false;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	@Override
	public void onBackPressed() {
		if(!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "Are you sure you want to exit?", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else{
			finish();
			System.exit(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.e(TAG, "AlbumActivity进入onDestroy");
	}
	
	/**
	 * With a dialog present, sets the mShowing field of the dialog's superclass to true through
	 * reflection, then dismisses it and clears the reference. If the reflection fails, the stack
	 * trace is printed and the reference is kept.
	 */
	public void closeDialog(){
		if (closeDialog == null) {
		} else {
			try {
				Field field = closeDialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(closeDialog, true);
				closeDialog.dismiss();
				closeDialog = null;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set before the null check, so it also applies on the no-SD-card layout.
		Album.BITMAP_TYPE = Album.BITMAP_ALBUM_GRID;
		
		if (albumGridView == null) {
			return;
		}
		// The first resume registers this activity and loads in the background. Later resumes
		// rebuild the adapter from a reload on the UI thread.
		if (FileUtils.albumContextList.size() == 0) {
			FileUtils.albumContextList.add(this);
			refreshData();
		} else {
			updateView();
		}
	}
	public void refreshData() {
		// The three nulls fill the Void varargs; doInBackground does not read them.
		new GetAlbumDataTask().execute(new Void[] { null, null, null });
	}

	/**
	 * Every call reloads Album.albumData on the calling thread and replaces the adapter rather
	 * than reusing it.
	 */
	public void updateView() {
		Album.initAlbumData();
		this.albumAdapter = new AlbumAdapter(this);
		albumGridView.setAdapter(this.albumAdapter);
		this.albumAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the spinner on the UI thread, loads Album.albumData off it, then removes the dialog
	 * and binds a new adapter. removeDialog drops the cached dialog, so onCreateDialog builds a
	 * new one on the next showDialog.
	 */
	public class GetAlbumDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Album.initAlbumData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);

			albumAdapter = new AlbumAdapter(AlbumActivity.this);
			albumGridView.setAdapter(albumAdapter);
		}
	}
	
	class CreateAlbumTask extends AsyncTask<String, Void, Void> {
		
		boolean status = false;
		String albumName = "";
		@Override
		protected void onPreExecute(){
			showDialog(DIALOG_PROGRESS);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			albumName = params[0];
			boolean isExisted = false;
			
			for (int i = 0; i < Album.albumData.size(); i++) {
				File file = (File) Album.albumData.get(i).get("file");
				if (file.getName().equals(albumName)) {
					isExisted = true;
					break;
				}
			}
			if (!isExisted) {
				File albumFolder = new File(Album.ALBUM_PATH);
				albumFolder.exists();
			}
			return null;
		}		
		
		@Override
		protected void onPostExecute(Void result){
            Toast toast = Toast.makeText(context, "OK, album [" + albumName + "] created!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show(); 
            
			removeDialog(DIALOG_PROGRESS);
		}

	}
	
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_PROGRESS is built: a spinner that outside touches do not cancel. Any other
		// id yields null.
		switch (id) {
		case DIALOG_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Loading");
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCanceledOnTouchOutside(false);
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// EasyTracker start and stop are paired with onStart and onStop for Google Analytics
		// activity tracking.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
