/*
 * Shows the strings passed in the launching intent's "list" extra as a list, under the text of its
 * "title" extra, on a transparent window background. When a row is tapped, the activity returns
 * that string as the "place" extra with RESULT_OK and finishes. Home reads this extra in
 * onActivityResult.
 */
package cbr.arima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * <p>
 * This class is to wrape the place list into list view
 * </p>
 */
public class OptionsList extends Activity implements AdapterView.OnItemClickListener {
	private ListView optionList;
	private ArrayAdapter<String> listAdapter;
	private String [] placeList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.options_list);
		this.placeList = getIntent().getStringArrayExtra("list");
		
		//setting transparent backgroud to list activity 
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView)findViewById(R.id.listTitle)).setText(getIntent().getStringExtra("title"));
		
		this.optionList = (ListView) this.findViewById(R.id.input_method_list);
		this.listAdapter = new ArrayAdapter<String>(this, R.layout.options_list_item, this.placeList);
		this.optionList.setAdapter(this.listAdapter);
		this.optionList.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The position indexes placeList directly because the adapter shows that same array in the
		// same order.
		result.putExtra("place", this.placeList[position]);
		setResult(RESULT_OK, result);
		finish();
	}

}
