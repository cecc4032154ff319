/*
 * Shows a long-duration toast with a custom layout announcing a diamond reward: the name, the
 * amount prefixed with a plus sign and a theme-chosen diamond icon. The view is filled once in the
 * constructor, and show displays that same toast.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class DiamondToast {

    Toast toast;

    public DiamondToast(Context context, String name, long diamondNum) {

        toast = new Toast(context);
        //获取到布局文件
        View v = LayoutInflater.from(context).inflate(LayoutRes.lib_toast_diamond, null, false);
        //将布局文件设置给Toast对象
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_LONG);
        ((TextView)v.findViewById(IdRes.tv_name)).setText(name);
        ((TextView)v.findViewById(IdRes.tv_diamond_num)).setText("+"+diamondNum);
        ImageView icon = v.findViewById(IdRes.iv_icon);
        // TileTheme picks the icon resource for the current theme.
        icon.setImageResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_icon_diamond));
    }

    public void show() {
        toast.show();
    }
}
