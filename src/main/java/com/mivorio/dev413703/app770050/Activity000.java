/*
 * The titles and class names both come from resources: the titles are read once in onCreate, the
 * class names again on every tap. One position indexes both arrays, so they must match in order
 * and length.
 */
package com.mivorio.dev413703.app770050;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries of activity_000_classes by their titles and opens the
 * chosen one.
 */
public class Activity000 extends MivorioActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_000);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// This is the activity_type logged with this screen's page_view event.
		return "Home";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Activity000_activity_title);
		final ListView list = (ListView) findViewById(R.id.gallery_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.activity_000_titles)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
		// setClassName with this context looks the name up in this app's package, so each entry
		// must be a fully qualified class of this app. A classes array shorter than the titles
		// array throws ArrayIndexOutOfBoundsException here.
		startActivity(new Intent().setClassName(this, classNames[position]));
	}
}
