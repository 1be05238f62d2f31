/*
 * Shows a status panel (over, win, pause or congratulation) built from one shared layout whose
 * buttons are switched on or off by dialog type and by the stored pro flag. Callers configure
 * type, level, score and button images through chained setters, and initUI then applies them. It
 * hides buttons for the type, gives images only to buttons still visible, and wires every button
 * to forward clicks, along with this dialog, to one CallbackDialog. updateButtonClick and
 * updateButtonAdsClick change buttons after display and rely on the views and settings that initUI
 * stored.
 */
package com.galdaro.pairanimals.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.abstracts.NMDialogFragment;
import com.galdaro.pairanimals.utils.SPUtils;

/**
 * Builder-style dialog. Call setTypeDialog(type) and the setters before the view is built, because
 * initUI reads them only once.
 */
public class StatusDialog extends NMDialogFragment {
    /**
     * Values checked by initUI and updateButtonAdsClick. Any other value matches no branch and
     * leaves the layout's own visibility and background.
     */
    public static final int TYPE_OVER = 0;
    public static final int TYPE_WIN = 1;
    public static final int TYPE_PAUSE = 3;
    public static final int TYPE_CONGRATULATION = 4;

    /**
     * Set by setTypeDialog; decides this dialog's layout and what getTypeDialog returns.
     */
    private int typeDialog = TYPE_OVER;

    /**
     * Shown through the level and score string resources; 0 unless the setters are called.
     */
    private int level = 0;
    private int score = 0;
    /**
     * Drawable ids applied in initUI; the bottom ones are applied only to buttons left visible.
     */
    @DrawableRes
    private int imgBtCenterLeft;
    @DrawableRes
    private int imgBtCenterRight;
    @DrawableRes
    private int imgBtBottomOne;
    @DrawableRes
    private int imgBtBottomTwo;
    @DrawableRes
    private int imgBtBottomThree;
    @DrawableRes
    private int imgBtBottomFour;
    @DrawableRes
    private int imgBtBottomFive;

    /**
     * Kept as fields, unlike the other views, because updateButtonClick and updateButtonAdsClick
     * change them later; they are null until initUI runs.
     */
    private ImageButton btBottomOne;
    private ImageButton btBottomTwo;
    private ImageButton btBottomThree;
    private ImageButton btBottomFive;

    private CallbackDialog callbackDialog;
    /**
     * Assigned in initUI; updateButtonClick reads it, so calling that method before the view is
     * built fails with a NullPointerException.
     */
    private SPUtils spUtils;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected View initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_status, container, false);
    }

    @Override
    protected void initUI(View view, Bundle savedInstanceState) {
        Context context = view.getContext();
        setLayoutDialog();
        spUtils = SPUtils.getInstance(context);
        ImageView ivBackground = view.findViewById(R.id.iv_background_dialog);
        TextView tvLevel = view.findViewById(R.id.tv_level);
        TextView tvScore = view.findViewById(R.id.tv_score);
        ImageButton btCenterLeft = view.findViewById(R.id.bt_center_left);
        ImageButton btCenterRight = view.findViewById(R.id.bt_center_right);
        btBottomOne = view.findViewById(R.id.bt_bottom_one);
        btBottomTwo = view.findViewById(R.id.bt_bottom_two);
        btBottomThree = view.findViewById(R.id.bt_bottom_three);
        ImageButton btBottomFour = view.findViewById(R.id.bt_bottom_four);
        btBottomFive = view.findViewById(R.id.bt_bottom_five);
        ImageView ivCongratulation = view.findViewById(R.id.iv_congratulation);
        TextView tvCongratulation = view.findViewById(R.id.tv_congratulation);
        Button btClose = view.findViewById(R.id.bt_close);

        // The switch below has no case for this type, so this block is its entire setup. All
        // level, score and action views are hidden, and only the congratulation views and the
        // close button show.
        if (typeDialog == TYPE_CONGRATULATION) {
            ivBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog_congratulations));
            tvLevel.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            btCenterLeft.setVisibility(View.GONE);
            btCenterRight.setVisibility(View.GONE);
            btBottomOne.setVisibility(View.GONE);
            btBottomTwo.setVisibility(View.GONE);
            btBottomThree.setVisibility(View.GONE);
            btBottomFour.setVisibility(View.GONE);
            btBottomFive.setVisibility(View.GONE);
            ivCongratulation.setVisibility(View.VISIBLE);
            tvCongratulation.setVisibility(View.VISIBLE);
            btClose.setVisibility(View.VISIBLE);
        }
        // Per type, over hides bottom one to four and leaves five, and win shows all five unless
        // pro hides five. Pause hides level, score, four and five, and pro also hides three. For
        // example, a pause dialog for a pro player keeps only bottom one and two.
        switch (typeDialog) {
            case TYPE_OVER:
                ivBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog_over));
                btBottomOne.setVisibility(View.GONE);
                btBottomTwo.setVisibility(View.GONE);
                btBottomThree.setVisibility(View.GONE);
                btBottomFour.setVisibility(View.GONE);
                break;
            case TYPE_WIN:
                ivBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog_win));
                if (spUtils.isPro()) btBottomFive.setVisibility(View.GONE);
                break;
            case TYPE_PAUSE:
                ivBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog_pause));
                tvLevel.setVisibility(View.GONE);
                tvScore.setVisibility(View.GONE);
                btBottomFour.setVisibility(View.GONE);
                btBottomFive.setVisibility(View.GONE);
                if (spUtils.isPro()) btBottomThree.setVisibility(View.GONE);
                break;
        }


        // Text is set even when the views were hidden above; hidden views simply do not show it.
        tvLevel.setText(context.getString(R.string.level, level));
        tvScore.setText(context.getString(R.string.score, score));
        btCenterLeft.setImageResource(imgBtCenterLeft);
        btCenterRight.setImageResource(imgBtCenterRight);
        // These guards read the visibility set above, so they must stay after the type branches;
        // hidden buttons keep the layout's image.
        if (btBottomOne.getVisibility() != View.GONE)
            btBottomOne.setImageResource(imgBtBottomOne);
        if (btBottomTwo.getVisibility() != View.GONE)
            btBottomTwo.setImageResource(imgBtBottomTwo);
        if (btBottomThree.getVisibility() != View.GONE)
            btBottomThree.setImageResource(imgBtBottomThree);
        if (btBottomFour.getVisibility() != View.GONE)
            btBottomFour.setImageResource(imgBtBottomFour);
        if (btBottomFive.getVisibility() != View.GONE)
            btBottomFive.setImageResource(imgBtBottomFive);

        // callbackDialog is read at click time, so it may be set before or after the view is
        // built; with none set, clicks do nothing.
        btCenterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null) callbackDialog.onClickButtonCenterLeft(StatusDialog.this);
            }
        });
        btCenterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null)
                    callbackDialog.onClickButtonCenterRight(StatusDialog.this);
            }
        });
        btBottomOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null) callbackDialog.onClickButtonBottomOne(StatusDialog.this);
            }
        });
        btBottomTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null) callbackDialog.onClickButtonBottomTwo(StatusDialog.this);
            }
        });
        btBottomThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null)
                    callbackDialog.onClickButtonBottomThree(StatusDialog.this);
            }
        });
        btBottomFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null)
                    callbackDialog.onClickButtonBottomFour(StatusDialog.this);
            }
        });
        btBottomFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackDialog != null)
                    callbackDialog.onClickButtonBottomFive(StatusDialog.this);
            }
        });
        // initUI makes the close button visible only in the congratulation branch.
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackDialog != null)
                    callbackDialog.onClickButtonClose(StatusDialog.this);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Sets this dialog's type. Must be called before the view is built.
     */
    public StatusDialog setTypeDialog(int type) {
        typeDialog = type;
        return this;
    }

    /**
     * Returns this so setters chain; the value reaches the screen only through initUI.
     */
    public StatusDialog setTextViewLevel(int level) {
        this.level = level;
        return this;
    }

    public StatusDialog setTextViewScore(int score) {
        this.score = score;
        return this;
    }

    public StatusDialog setImageButtonCenterLeft(@DrawableRes int image) {
        this.imgBtCenterLeft = image;
        return this;
    }

    public StatusDialog setImageButtonCenterRight(@DrawableRes int image) {
        this.imgBtCenterRight = image;
        return this;
    }

    public StatusDialog setImageButtonBottomOne(@DrawableRes int image) {
        this.imgBtBottomOne = image;
        return this;
    }

    public StatusDialog setImageButtonBottomTwo(@DrawableRes int image) {
        this.imgBtBottomTwo = image;
        return this;
    }

    public StatusDialog setImageButtonBottomThree(@DrawableRes int image) {
        this.imgBtBottomThree = image;
        return this;
    }

    public StatusDialog setImageButtonBottomFour(@DrawableRes int image) {
        this.imgBtBottomFour = image;
        return this;
    }

    public StatusDialog setImageButtonBottomFive(@DrawableRes int image) {
        this.imgBtBottomFive = image;
        return this;
    }

    /**
     * Returns void, so it must come last in a setter chain.
     */
    public void setCallbackDialog(CallbackDialog callbackDialog) {
        this.callbackDialog = callbackDialog;
    }

    public int getTypeDialog() {
        return typeDialog;
    }

    /**
     * Redraws bottom one and two with on or off images from the stored music and sound settings,
     * whatever their visibility. It needs initUI to have run, since the buttons and spUtils are
     * null before.
     */
    public void updateButtonClick() {
        btBottomOne.setImageResource(spUtils.isMusic() ? R.drawable.button_music_on : R.drawable.button_music_off);
        btBottomTwo.setImageResource(spUtils.isSound() ? R.drawable.button_sound_on : R.drawable.button_sound_off);
    }

    /**
     * Hides the same button that initUI hides for pro players of this type: five for win, three
     * for pause. Other types are left as they are. It needs the views that initUI stores.
     */
    public void updateButtonAdsClick() {
        switch (typeDialog) {
            case TYPE_WIN:
                btBottomFive.setVisibility(View.GONE);
                break;
            case TYPE_PAUSE:
                btBottomThree.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * getDialog must already exist when initUI runs; a null window skips the background change
     * instead of failing.
     */
    private void setLayoutDialog() {
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    /**
     * Every method receives the clicked dialog, so one listener can serve several dialogs and tell
     * them apart with getTypeDialog.
     */
    public interface CallbackDialog {
        void onClickButtonCenterLeft(StatusDialog dialog);

        void onClickButtonCenterRight(StatusDialog dialog);

        void onClickButtonBottomOne(StatusDialog dialog);

        void onClickButtonBottomTwo(StatusDialog dialog);

        void onClickButtonBottomThree(StatusDialog dialog);

        void onClickButtonBottomFour(StatusDialog dialog);

        void onClickButtonBottomFive(StatusDialog dialog);

        void onClickButtonClose(StatusDialog dialog);
    }
}
