/*
 * Hosts ImageSelectedFragment so the user can pick images, then hands the chosen paths to a
 * FileUploadPresenter. The SelectManager is shared with the fragment through getSelectManager.
 * Every selection change calls onContentReady, which rebuilds the action bar so the right button
 * is enabled only while something is selected. Pressing that button passes the selected paths to
 * the presenter and confirms. The activity finishes at once only if a space location is already
 * selected; otherwise it stays open until a result arrives in onActivityResult.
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
import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;

/**
 * 图片选择器
 */
public class ImageSelectedActivity extends BaseActionBarActivity implements SelectManageInterface {
    /**
     * Created in onCreate before any callback can run; onContentReady and getSelectManager expect
     * it to be non-null.
     */
    SelectManager selectManager;
    FileUploadPresenter uploadPresenter;

    @Override
    public boolean onContentReady() {
        //更新菜单显示  
        ActionLayoutManager.Params params = ActionLayoutManager.Params
                .builder()
                .setTitle(getString(R.string.photo))
                .setRightText(uploadPresenter.hasSpaceLocationSelected() ? getString(R.string.done) : getString(R.string.next))
                .setRightEnabled(!selectManager.getSelectedItems(false).isEmpty())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selected items arrive as Objects; non-null Strings are taken as file
                        // paths and anything else is dropped.
                        ArrayList<String> resultPathes = new ArrayList<>();
                        for (Object object : selectManager.getSelectedItems(false)) {
                            if (object != null && object instanceof String) {
                                resultPathes.add((String) object);
                            }
                        }
                        if (resultPathes.size() > 0) {
                            //更新参数
                            uploadPresenter.getParams().setFileSelected(UploadFileBeen.build(resultPathes));
                            // The params are updated first so that confirm works with this
                            // selection.
                            uploadPresenter.confirm();
                            // Without a space location the activity stays open, and the
                            // presenter's later result is handled in onActivityResult or
                            // onUploadParamsChanged.
                            if (uploadPresenter.hasSpaceLocationSelected())
                                finish();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.not_select_picture), Toast.LENGTH_SHORT).show();
                        }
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
        // Every way out, including cancel and unhandled results, goes through here and plays the
        // exit animation.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result the presenter does not handle closes the activity.
        if (!uploadPresenter.onActivityResult(requestCode, resultCode, data))
            finish();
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
        // A params change that is not cancelled is confirmed right away; a cancelled one is
        // ignored.
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onUploadParamsChanged(UploadParams p, boolean isCanceled) {
                if (!isCanceled) {
                    uploadPresenter.confirm();
                }
            }
        });
        //运用fragment承载  
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so after recreation the fragment
        // restored by the FragmentManager is kept rather than duplicated.
        if (manager.findFragmentById(R.id.container) == null) {
            Fragment fragment = new ImageSelectedFragment();
            //传递参数  
            Bundle bundle = ImageSelectedFragment.createArguments(false);
            fragment.setArguments(bundle);
            manager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }
}
