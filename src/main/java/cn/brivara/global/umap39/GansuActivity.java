package cn.brivara.global.umap39;

import com.unicom.unicomdangjian.ui.activity.DangyuanActivity;

/** A web page for the "url" extra, titled by "name". */
public class GansuActivity extends DangyuanActivity {
}
