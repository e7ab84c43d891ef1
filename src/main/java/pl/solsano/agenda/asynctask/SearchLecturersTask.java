/*
 * Filters a fragment's full lecturer list off the main thread and hands sorted matches back to the
 * fragment. doInBackground builds the match list from ctx.allLecturersList. onPostExecute reports
 * an empty result through showNoLecturersFromSearch, then, on success, sorts the matches
 * alphabetically and passes them to backFromSearch.
 */
package pl.solsano.agenda.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.solsano.agenda.menufragments.LecturersFragment;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.utils.Utils;

public class SearchLecturersTask extends AsyncTask<String, Integer, Integer> {

	LecturersFragment ctx;
	List<Lecturer> tempListView;
	List<Lecturer> tempListView2;

	public SearchLecturersTask(LecturersFragment context) {
		ctx = context;
	}

	@Override
	protected Integer doInBackground(String... params) {

		tempListView = new ArrayList<Lecturer>();

		if (tempListView != null) {
			tempListView.clear();
		}

		// Returns 0 on cancellation or any exception, which onPostExecute logs instead of
		// delivering results.
		for (int k = 0; k < ctx.allLecturersList.size(); k++) {
			try {
				if (isCancelled()) {
					return 0;
				}

				Lecturer lecturer = ctx.allLecturersList.get(k);

				String fname_sname = lecturer.getName().toLowerCase() + " " + lecturer.getSurname().toLowerCase();
				String sname_fname = lecturer.getSurname().toLowerCase() + " " + lecturer.getName().toLowerCase();

				// The query is trimmed and lowercased, then matched as a substring of surname,
				// name, "name surname" or "surname name". For example, " Jan K " becomes "jan k"
				// and matches a lecturer named Jan Kowalski via the "name surname" form.
				if (lecturer.getSurname().toLowerCase().contains(params[0].toLowerCase().trim())
						|| lecturer.getName().toLowerCase().contains(params[0].toLowerCase().trim())
						|| fname_sname.contains(params[0].toLowerCase().trim()) || sname_fname.toLowerCase().contains(params[0].toLowerCase().trim())) {

					tempListView.add(ctx.allLecturersList.get(k));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 1;
	}

	@Override
	protected void onPostExecute(final Integer success) {
		super.onPostExecute(success);

		// The empty-result notice is sent before the success check, so it also appears when the
		// search stopped early.
		if (tempListView.size() == 0) {

			if (ctx instanceof LecturersFragment) {
				ctx.showNoLecturersFromSearch();
			} else {
				showInfoSnackBar();
			}
		}

		if (success == 0) {
			Log.e("Agenda dawki", "Nie udało się ukończyć wyszukiwania");
		} else {

			Utils.lecturerAlphabeticalComparator comparator = new Utils.lecturerAlphabeticalComparator();
			Collections.sort(tempListView, comparator);
			this.ctx.backFromSearch(
					tempListView);
		}
	}

	private void showInfoSnackBar() {

	}
}
