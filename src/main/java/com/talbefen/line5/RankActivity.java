/*
 * Shows a ranking screen with the player's total score, a banner ad and an online leaderboard. The
 * total score is summed from the shared MenuActivity.levels list. The leaderboard text comes from
 * RemoteFetcher through a listener, is parsed by Gson into RankingResponse and is shown in a
 * GridView through RankingAdapter. Both onCached and onLoaded build a fresh adapter, so a later
 * result replaces the earlier one on screen. The progress dialog is created in onCached and
 * dismissed in onLoaded or onError.
 */
package com.talbefen.line5;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbefen.dialog.ProgressDialog;
import com.talbefen.dialog2.ScoreDialog;
import com.talbefen.game.GameConfig;
import com.talbefen.game.LevelData;
import com.talbefen.linesangel.R;
import com.talbefen.net.RemoteFetcher;
import com.talbefen.net.ResultListener;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class RankActivity extends Activity{
	ScoreDialog submitView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		
		GameConfig gameConfig = new GameConfig();
		gameConfig.load(this);
		
		TextView txtBestScore = findViewById(R.id.txtBestScore);
		// computeTotalScore iterates MenuActivity.levels, so that static list must already be
		// filled and non-null when this screen opens.
		int totalScore = computeTotalScore();
		txtBestScore.setText(totalScore+"");	
		
				// ADMOB
				// Create the banner AdView and load a request.
				RelativeLayout admobViewContainer = findViewById(R.id.adViewArea);
				// The banner is built in code rather than in the layout, so it has to be added to
				// the adViewArea container, centered there and brought to front to draw above
				// sibling views.
				AdView adView = new AdView(this);
			    adView.setAdSize(AdSize.BANNER);
			    adView.setAdUnitId(getString(R.string.ADMOBID));
			    admobViewContainer.addView(adView);
			    admobViewContainer.setGravity(Gravity.CENTER);
			    admobViewContainer.bringToFront();
				
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // Emulator
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				.build();
		    adView.loadAd(adRequest);
		    
		// RemoteFetcher receives a file name and a request URL, and delivers its text through the
		// listener callbacks once execute starts it.
		new RemoteFetcher(RankActivity.this, "score.txt", "http://www.scores.example:86/ssphoto.ashx?action=SSTOPUSER&gameid=LINEMARIA",
				new ResultListener() {
					// These fields are shared by the three callbacks, so the dialog shown in
					// onCached is the one that onLoaded and onError dismiss.
					ProgressDialog progressDialog;
					RankingAdapter adapter ;
					@Override
					public void onCached(String result) {
						progressDialog = new ProgressDialog(
								RankActivity.this, "");
						progressDialog.show();
						// Only non-empty text is parsed. The JSON "user" array becomes
						// RankingResponse.users, and the grid gets a new adapter over it.
						if (result != null && !result.isEmpty()) {
							Gson gson = new Gson();
							RankingResponse response = gson.fromJson(result,
									RankingResponse.class);
							GridView listView = RankActivity.this
									.findViewById(R.id.lv_ranking);
							adapter = new RankingAdapter(
									RankActivity.this, response);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							progressDialog.dismiss();
						}
					}

					@Override
					public void onLoaded(String result) {
						if (result != null && !result.isEmpty()) {
							Gson gson = new Gson();
							RankingResponse response = gson.fromJson(result,
									RankingResponse.class);
							GridView listView = RankActivity.this
									.findViewById(R.id.lv_ranking);
							adapter = new RankingAdapter(
									RankActivity.this, response);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						// The dismissal runs whether or not the loaded text was usable.
						progressDialog.dismiss();
					}

					@Override
					public void onError(String error) {
						progressDialog.dismiss();
					}

				}).execute();
		
	}
	
	/**
	 * Only completed levels count. For example, scores of 120 (completed), 80 (not completed) and
	 * 50 (completed) sum to 170.
	 */
	int computeTotalScore()
	{
		int sum = 0;
		for(int i=0;i<MenuActivity.levels.size();++i)
		{
			LevelData level = MenuActivity.levels.get(i);
			if(level.isCompleted())
				sum += level.getScore();
		}
		return sum;
	}
	public void onClickSubmit(View v)
	{
		// The first click only constructs the dialog inside the mViewSubmitScore group. Later
		// clicks reuse that same instance through show.
		if(submitView==null)
		{
			ViewGroup group = findViewById(R.id.mViewSubmitScore);
			
			submitView = new ScoreDialog(this,group);
		}
		else submitView.show(this);
	}
	public void onClickClose(View v)
	{
		finish();
	}
	
	class RankingAdapter extends BaseAdapter {
		private Context context;
		private RankingResponse data;

		public RankingAdapter(Context context, RankingResponse data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// The row count comes straight from users, so the parsed response must contain a
			// "user" array.
			return data.users.size();
		}

		@Override
		public Object getItem(int position) {
			return data.users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;

		class ViewHolder {
			TextView rankText;
			TextView nameText;
			TextView scoreText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
			// only when a row is first inflated.
			View rowView = convertView;
			try {
				RankingEntry entry = data.users.get(position);
				ViewHolder holder;
				if (convertView == null) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.item_ranking, null);
					holder = new ViewHolder();
					holder.rankText = rowView
							.findViewById(R.id.item_tv_rank);
					holder.nameText = rowView
							.findViewById(R.id.item_tv_name);
					holder.scoreText = rowView
							.findViewById(R.id.item_tv_score);
					rowView.setTag(holder);
				} else
					holder = (ViewHolder) rowView.getTag();

				// The rank is the 1-based list position, so position 0 shows "1". Even positions
				// get bg_item_0 and odd ones get bg_item_1, giving alternating row stripes.
				holder.rankText.setText((position + 1) + "");
				holder.nameText.setText(entry.fullName);
				holder.scoreText.setText(entry.score + "");
				if (position % 2 == 0)
					rowView.setBackgroundResource(R.drawable.bg_item_0);
				else
					rowView.setBackgroundResource(R.drawable.bg_item_1);
			} catch (Exception ex) {
				// Any binding error is only printed, and the row view is still returned as it
				// stands.
				ex.printStackTrace();
			}
			return rowView;
		}
	}
	/**
	 * Gson fills this from the top-level "user" key of the response JSON.
	 */
	class RankingResponse {
		// get all users
		@SerializedName("user")
		public List<RankingEntry> users;
	}

	class RankingEntry {
		/**
		 * Each array element supplies "fullname" for the name column and an integer "score" for
		 * the score column.
		 */
		@SerializedName("fullname")
		public String fullName;

		@SerializedName("score")
		public int score;

	}
	
}
