/*
 * Runs a two-step flow over one list of SeparationBean rows. loadSelection rebuilds the rows, and
 * startSeparation sends the checked ones to the HAELocalAudioSeparationFile singleton and marks
 * them extracting. The SDK callbacks are posted to the UI thread, where they swap results into
 * their rows or mark the remaining rows failed. InstrumentAdapter reports "use" toggles through
 * InstrumentAdapter.InstrumentListener into usedPaths, which onSureClick reads to add files
 * through EditorViewModel. runCount ties each callback to the run that started it.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.InstrumentAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the two separation panels share: the parts the SDK can extract (vocals and accompaniment)
 * are listed with InstrumentAdapter; the checked parts of the selected clip's file are extracted,
 * then the extracted parts marked "use" are added on new lanes at the clip's start on confirm.
 * Row states: 0 to choose, 1 extracting, 2 extracted, 3 failed.
 */
abstract class SeparationPanelFragment extends SelectedClipPanelFragment implements InstrumentAdapter.InstrumentListener {
    /**
     * Instrument keys handed to the SDK; each row's label comes from string resources in
     * loadSelection.
     */
    private static final String[] INSTRUMENTS = {"vocals", "accomp"};

    private TextView startButton;

    private CheckedTextView selectAllView;

    private RecyclerView instrumentList;

    private InstrumentAdapter adapter;

    /**
     * The adapter's backing list. Rows are added only in loadSelection and replaced in place by
     * showResult.
     */
    private final List<SeparationBean> separations = new ArrayList<>();

    /**
     * Output paths marked "use", kept free of duplicates by onItemUseChanged.
     */
    private final List<String> usedPaths = new ArrayList<>();

    /**
     * Taken from the clip when extraction starts, so parts are named and placed after that clip
     * even if the selection changes later.
     */
    private String sourceName;

    private long sourceStart;

    /**
     * Counts the separations started, so that the results of one started before the panel was
     * shown again are dropped.
     */
    private int runCount;

    /**
     * True: every part is checked and extracted as soon as the panel shows; false: the user checks
     * the parts and starts.
     */
    abstract boolean separatesAtOnce();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_separation_panel;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        startButton = view.findViewById(R.id.tv_start_separation);
        selectAllView = view.findViewById(R.id.ctv_select_all);
        instrumentList = view.findViewById(R.id.rv_instruments);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The adapter holds this same list object, so changes to separations show after a notify
        // call.
        adapter = new InstrumentAdapter(separations, this);
        instrumentList.setLayoutManager(new LinearLayoutManager(context));
        instrumentList.setAdapter(adapter);
        // Panels that separate at once hide start and select-all, because loadSelection checks and
        // starts everything itself.
        startButton.setVisibility(separatesAtOnce() ? View.GONE : View.VISIBLE);
        selectAllView.setVisibility(separatesAtOnce() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        startButton.setOnClickListener(v -> startSeparation());
        // Toggles from the view's current state: unchecked becomes all checked.
        selectAllView.setOnClickListener(v -> selectAll(!selectAllView.isChecked()));
    }

    /**
     * A fresh list of parts for the selected clip, extracted at once where the panel does that.
     */
    @Override
    void loadSelection() {
        // A run still in progress now holds a stale count, so its results do not land in the fresh
        // rows.
        runCount++;
        separations.clear();
        usedPaths.clear();
        for (String instrument : INSTRUMENTS) {
            // Each row gets a new bean with no output path, so rows from an earlier run are not
            // reused.
            SeparationBean bean = new SeparationBean(instrument, null);
            bean.setDesc(getString("vocals".equals(instrument) ? R.string.hae_vocals : R.string.hae_accomp));
            bean.setChecked(separatesAtOnce());
            separations.add(bean);
        }
        selectAllView.setChecked(separatesAtOnce());
        // Re-enabled here because a stale run's onFinish no longer does it.
        startButton.setEnabled(true);
        adapter.notifyDataSetChanged();
        if (separatesAtOnce()) {
            startSeparation();
        }
    }

    private void selectAll(boolean checked) {
        for (SeparationBean bean : separations) {
            // Rows that are extracting (1) or extracted (2) keep their check; only rows that can
            // still be started change.
            if (bean.getStatus() == 0 || bean.getStatus() == 3) {
                bean.setChecked(checked);
            }
        }
        selectAllView.setChecked(checked);
        adapter.notifyDataSetChanged();
    }

    /**
     * Extracts the checked parts of the selected clip's file; refused without a selected clip or
     * without a checked part.
     */
    private void startSeparation() {
        HAEAudioAsset asset = selectedAudioAsset();
        if (asset == null) {
            showSelectAudioFirst();
            return;
        }
        List<String> instruments = new ArrayList<>();
        for (SeparationBean bean : separations) {
            // Extracted rows are skipped, so a second start only redoes what was not extracted,
            // such as failed rows.
            if (bean.isChecked() && bean.getStatus() != 2) {
                instruments.add(bean.getInstrument());
            }
        }
        if (instruments.isEmpty()) {
            ToastUtil.makeText(context, getString(R.string.hae_separation_none_checked)).show();
            return;
        }
        // Rows are marked extracting only after the empty check, so a refused start leaves the
        // list as it was.
        for (SeparationBean bean : separations) {
            if (instruments.contains(bean.getInstrument())) {
                bean.setStatus(1);
            }
        }
        adapter.notifyDataSetChanged();
        // Disabled until onFinish, a failure or a cancel enables it again, so a second run cannot
        // start on top of this one.
        startButton.setEnabled(false);
        sourceName = asset.getAudioName();
        sourceStart = asset.getStartTime();
        // Captured for the callbacks and compared on the UI thread, where loadSelection also
        // changes runCount, so the check and the change never interleave.
        int run = runCount;
        // Captured now so the callbacks can post to the UI thread without going through the
        // fragment.
        Activity host = requireActivity();
        // Results are written under the app's private files directory.
        File outDir = new File(context.getFilesDir(), "hae_separation");
        outDir.mkdirs();
        HAELocalAudioSeparationFile separationFile = HAELocalAudioSeparationFile.getInstance();
        separationFile.setInstruments(instruments);
        // The time-stamped name differs for each run.
        separationFile.startSeparationTask(asset.getPath(), outDir.getAbsolutePath(), "separation_" + System.currentTimeMillis(),
            new AudioSeparationCallBack() {
                @Override
                public void onResult(SeparationBean separationBean) {
                    host.runOnUiThread(() -> {
                        if (run == runCount) {
                            // One callback per extracted part, each filling its own row.
                            showResult(separationBean);
                        }
                    });
                }

                @Override
                public void onFinish(List<SeparationBean> separationBeans) {
                    host.runOnUiThread(() -> {
                        if (run == runCount) {
                            // Only the button is restored here; the rows were already updated one
                            // by one in onResult.
                            startButton.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onFail(int errorCode) {
                    host.runOnUiThread(() -> {
                        if (run == runCount) {
                            // A failure tells the user, while a cancel marks the same rows failed
                            // without a message.
                            showFailure(true);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    host.runOnUiThread(() -> {
                        if (run == runCount) {
                            showFailure(false);
                        }
                    });
                }
            });
    }

    /**
     * The extracted part takes its row, not yet used.
     */
    private void showResult(SeparationBean result) {
        for (int i = 0; i < separations.size(); i++) {
            // Matches by instrument key. The SDK's bean replaces the row so its output path is
            // kept, and the row's label is copied onto it.
            if (separations.get(i).getInstrument().equals(result.getInstrument())) {
                result.setDesc(separations.get(i).getDesc());
                result.setStatus(2);
                // Unchecked, and startSeparation skips status 2, so a part is not extracted twice.
                result.setChecked(false);
                separations.set(i, result);
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void showFailure(boolean tell) {
        for (SeparationBean bean : separations) {
            // Only rows still extracting fail; parts the run already delivered stay extracted.
            if (bean.getStatus() == 1) {
                bean.setStatus(3);
            }
        }
        adapter.notifyDataSetChanged();
        startButton.setEnabled(true);
        // getContext returns null once the fragment is detached, which can happen before the
        // posted failure runs.
        if (tell && getContext() != null) {
            ToastUtil.makeText(getContext(), getString(R.string.hae_separation_failed)).show();
        }
    }

    @Override
    public void onItemSelected(SeparationBean selectItem) {
    }

    @Override
    public void onItemUseChanged(String path, boolean b) {
        // Removing first keeps one entry per path whichever way the flag goes.
        usedPaths.remove(path);
        if (b) {
            usedPaths.add(path);
        }
    }

    @Override
    public void onAllSelected(boolean allSelected) {
        selectAllView.setChecked(allSelected);
    }

    /**
     * Adds each used part on its own new lane at the clip's start (in the list's order); refused
     * while no extracted part is marked "use".
     */
    @Override
    void onSureClick() {
        if (usedPaths.isEmpty()) {
            ToastUtil.makeText(context, getString(R.string.hae_separation_none_used)).show();
            return;
        }
        for (SeparationBean bean : separations) {
            // Walks the rows rather than usedPaths, so parts are added in row order, and only
            // extracted rows count.
            if (bean.getStatus() == 2 && usedPaths.contains(bean.getOutAudioPath())) {
                // A clip named song yields song- followed by the part's label.
                editorViewModel.addAudioAt(sourceName + "-" + bean.getDesc(), bean.getOutAudioPath(), sourceStart);
            }
        }
        // Cleared so a repeated confirm without new choices is refused.
        usedPaths.clear();
        // Adding them may have shown the edit menu already.
        if (navController.getCurrentDestination().getId() != R.id.audioEditMenuFragment) {
            navController.navigate(R.id.audioEditMenuFragment);
        }
    }
}
