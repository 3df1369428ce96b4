/*
 * Builds a small action menu for the gallery and shows it near the top-right corner of the screen.
 * The constructor inflates the list layout and fills it with labels that depend on the current
 * file show mode. A tapped row becomes a message code sent to the first gallery context's refresh
 * handler. The menu is displayed through the separate PopupWindow held in window, not through this
 * instance: show calls preShow to configure that window and then places it, and a touch outside
 * the menu dismisses it.
 */
package com.action.file.popupwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.action.file.MyAdapter;
import com.action.file.R;
import com.action.file.utils.FileUtils;
import com.action.log.ActionTabActivity;
import com.action.log.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ListPopupwindow extends PopupWindow {

    private ImageView mArrowUp;
    private ImageView mArrowDown;

    private Animation mTrackAnim;
    private LayoutInflater inflater;

    private View root;
    private Drawable background = null;
    private WindowManager windowManager;
    /**
     * This is the popup that is actually shown; preShow sets the menu layout as its content.
     */
    public PopupWindow window;
    private View anchor;
    private Context context;

    public final static int ANIM_GROW_FROM_LEFT = 1;
    public final static int ANIM_GROW_FROM_RIGHT = 2;
    public final static int ANIM_GROW_FROM_CENTER = 3;
    public final static int ANIM_AUTO = 4;
    private AdapterView.OnItemClickListener listViewOnItemClickListener;

    public ListPopupwindow(View anchor) {
        super(anchor);
        this.anchor = anchor;

        window = new PopupWindow(anchor.getContext());
        // Outside touches reach this listener because preShow makes the window outside-touchable,
        // and consuming them here closes the menu.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }

                return false;
            }
        });
        window.setFocusable(true);

        context = anchor.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (ViewGroup) inflater.inflate(R.layout.popupwindow, null);

        ListView lv = (ListView) this.root.findViewById(R.id.lv);
        List<String> list = new ArrayList<String>();
        listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to fixed codes, so each label sends the same code in either mode:
                // Info sends 2, Delete sends 4, and the extra middle row in mode 2 sends 3.
                // Position 1 is Delete in mode 1 but the send row in mode 2. Taps in any other
                // mode do nothing.
                if (ActionTabActivity.fileShowMode == 1) {
                    if (position == 0) {
                        FileUtils.galleryContext.get(0).refreshHandler.sendEmptyMessage(2);
                    } else if (position == 1) {
                        FileUtils.galleryContext.get(0).refreshHandler.sendEmptyMessage(4);
                    }
                } else if (ActionTabActivity.fileShowMode == 2) {
                    if (position == 0) {
                        FileUtils.galleryContext.get(0).refreshHandler.sendEmptyMessage(2);
                    } else if (position == 1) {
                        FileUtils.galleryContext.get(0).refreshHandler.sendEmptyMessage(3);
                    } else if (position == 2) {
                        FileUtils.galleryContext.get(0).refreshHandler.sendEmptyMessage(4);
                    }
                }

            }
        };

        list.add("Info");
        // The row order here must match the position checks in the click listener above.
        if (ActionTabActivity.fileShowMode == 2)
            list.add("Sent to other app");
        list.add("Delete");
        MyAdapter adapter = new MyAdapter(anchor.getContext(), list);
        lv.setOnItemClickListener(listViewOnItemClickListener);
        lv.setAdapter(adapter);
        // The same root view is also set as the content of window in preShow.
        setContentView(root);

    }

    public void show() {
        // preShow must run first, so that window has its content, size mode and background before
        // it is measured and placed.
        preShow();

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootWidth = root.getMeasuredWidth();

        // 显示在右上方
        int screenWidth = MyApplication.width;

        // Right-aligns the menu: on a 1080-pixel screen with a 400-pixel menu, x is 680.
        int xPos = screenWidth - rootWidth;

        // The title drawable is decoded only to read its height, which becomes part of the
        // vertical offset.
        Bitmap titleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_peview_title_port);
        // The status bar height is computed once from the first gallery context and cached; zero
        // means it is not known yet.
        if (MyApplication.statusHeight == 0) {
            MyApplication.statusHeight = MyApplication.getStatusHeight(FileUtils.galleryContext.get(0));
        }

        if (MyApplication.statusHeight > 0)
            Log.e("statusHeigth", "statusHeigth==" + MyApplication.statusHeight);

        // The y position is the title image height plus the status bar height, which places the
        // menu just below the title bar.
        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos,
                titleBitmap.getHeight() + MyApplication.statusHeight);

        window.setFocusable(true);
    }

    /**
     * Method used for prepare the pop up. It basically configure the view.
     */
    protected void preShow() {
        // Throws IllegalStateException if no layout has been set.
        if (this.root == null) {
            throw new IllegalStateException("需要为弹窗设置布局");
        }

        // Uses an empty BitmapDrawable when no custom background is set, so the window always has
        // a background drawable.
        if (this.background == null) {
            this.window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            this.window.setBackgroundDrawable(this.background);
        }

        this.window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.window.setTouchable(true);
        this.window.setFocusable(true);
        this.window.setOutsideTouchable(true);

        this.window.setContentView(this.root);

    }

}
