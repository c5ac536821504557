package com.vellenia.christmastreeled.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.curtain.CurtainSceneActivity;
import com.vellenia.christmastreeled.curtain.adapter.CurtainSceneAdapter;
import com.vellenia.christmastreeled.databinding.ActivityCurtainSceneBinding;
import com.vellenia.christmastreeled.databinding.ActivitySceneBinding;
import com.vellenia.christmastreeled.entity.SceneInfo;
import com.vellenia.christmastreeled.ui.adapter.SceneAdapter;

import java.util.List;

/**
 * Tree scene screen: the curtain scene screen's behaviour (ten patterns, a tap on pattern n sends
 * F4 n to every device; brightness F3 0..100 and speed F6 0..5; E3 on start and the bars follow
 * BBE3) on the tree's layout, with the tree's previews (SceneAdapter, ChristmasView).
 */
public class SceneActivity extends CurtainSceneActivity {

    private SceneAdapter mSceneAdapter;

    @Override
    protected ActivityCurtainSceneBinding inflateBinding() {
        // activity_scene holds the same views, with the same ids and types, as activity_curtain_scene.
        return ActivityCurtainSceneBinding.bind(ActivitySceneBinding.inflate(getLayoutInflater()).getRoot());
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<SceneInfo> sceneInfoList, CurtainSceneAdapter.OnItemSelectListener listener) {
        mSceneAdapter = new SceneAdapter(this, sceneInfoList, new SceneAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                listener.onItemSelected(position);
                mSceneAdapter.setSelectPosition(position);
            }

            @Override
            public void onLongItemSelected(int position) {
                listener.onLongItemSelected(position);
            }
        });
        return mSceneAdapter;
    }
}
