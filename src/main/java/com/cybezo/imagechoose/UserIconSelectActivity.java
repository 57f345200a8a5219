/*
 * Hosts ImageSelectedFragment for choosing a user icon and returns the chosen paths to the calling
 * activity. A SelectManager shared with the fragment reports each selection change. Each change
 * rebuilds the action bar so that OK is enabled only while something is selected. OK calls
 * returnSelected, which sets RESULT_OK with the paths and finishes; Cancel sets RESULT_CANCELED
 * and finishes.
 */
package com.cybezo.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

/**
 * 用户图标选择器
 */
public class UserIconSelectActivity extends BaseActionBarActivity implements SelectManageInterface {
    /**
     * Created in onCreate; the action-bar callbacks and the fragment read it afterwards.
     */
    private SelectManager selectManager;

    @Override
    public boolean onContentReady() {
        //更新菜单显示  
        ActionLayoutManager.Params params = ActionLayoutManager.Params
                .builder()
                .setTitle(getString(R.string.photo))
                .setRightText(getString(R.string.ok))
                .setRightEnabled(!selectManager.getSelectedItems(false).isEmpty())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnSelected();
                    }
                })
                .setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller gets RESULT_CANCELED with no data.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .build();
        getActionLayoutManager().setParams(params);
        return true;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void finish() {
        super.finish();
        // Both OK and Cancel close through here, so the exit animation plays in either case.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        selectManager = new SelectManager();
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                onContentReady();
            }
        });
        //运用fragment承载  
        FragmentManager manager = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so a fragment restored after
        // recreation is not duplicated.
        if (manager.findFragmentById(R.id.container) == null) {
            Fragment fragment = new ImageSelectedFragment();
            //传递参数  
            Bundle bundle = ImageSelectedFragment.createArguments(true);
            fragment.setArguments(bundle);
            manager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * Collects the non-null String items as paths. With none, it shows a toast and the activity
     * stays open. Otherwise the list goes back as an ArrayList<String> under the "SelectedImages"
     * extra; for example, two selected paths give a two-element list and RESULT_OK.
     */
    final void returnSelected() {
        //返回选择数据源
        ArrayList<String> resultPathes = new ArrayList<>();
        for (Object object : selectManager.getSelectedItems(false)) {
            if (object != null && object instanceof String) {
                resultPathes.add((String) object);
            }
        }
        if (resultPathes.size() > 0) {
            Intent data = new Intent();
            data.putExtra("SelectedImages", resultPathes);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_select_picture), Toast.LENGTH_SHORT).show();
        }
    }
}
