package unnamed;

import com.motan.client.activity5610.R;

/** Personal centre tab "saved": the threads the user collected. */
public class MySavePage extends MyPostPage {
	{
		// Runs after MyPostPage's field initializers, so these replace its defaults.
		pathId = R.string.mySavePath;
		nameId = R.string.person_tab_save;
	}
}
