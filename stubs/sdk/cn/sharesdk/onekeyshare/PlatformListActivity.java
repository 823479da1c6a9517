// Stand-in for the ShareSDK one-key share screen: the showing OnekeyShare's platforms and app buttons as a plain list.
package cn.sharesdk.onekeyshare;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class PlatformListActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, OnekeyShare.showing.labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        OnekeyShare.showing.pick(position);
        finish();
    }
}
