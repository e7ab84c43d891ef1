/*
 * Shows one lecturer's profile and the lectures they lead. onCreate reads the lecturer id from the
 * intent extras and loads the Lecturer record. It then loads the matching LectureData entries
 * through the LecturerLectureDataRelations join records. initViews fills the name, description,
 * email and photo and hands the lecture list to LecturerDetailsListAdapter, and a missing lecturer
 * or any exception during setup shows a toast and finishes the activity.
 */
package pl.solsano.agenda.appactivities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.Strings;

import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.LecturerDetailsListAdapter;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objectsrelations.LecturerLectureDataRelations;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.Utils;

public class LecturerDetailsActivity extends AppCompatActivity {

    private CircleImageView lecturerImageView;
    private TextView tittle;
    private TextView description;
    private ListView lecturerAgendaList;
    private List<LectureData> lectureList;
    private long lecturerId = -1;
    private MyApplication app;
    private Lecturer lecturer;
    private TextView txtEmail;
    private TextView textView14;
    private LecturerDetailsListAdapter lecturerDetailsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_details);
        app = (MyApplication) getApplication();
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getLong returns 0 when the key is absent, so the -1 check only skips the
                // lookup when -1 was passed explicitly.
                lecturerId = bundle.getLong("LecturerId");
                if (lecturerId != -1) {
                    lecturer = Lecturer.findById(Lecturer.class, lecturerId);
                    lectureList = new ArrayList<>();
                    if (lecturer != null)
                        findLecturerLectures();
                }
                // Covers both a failed lookup and an explicit -1, so initViews can assume a
                // non-null lecturer.
                if (lecturer == null) {
                    Toast.makeText(this, "Nie udało się wczytać szczegółów prowadzącego.", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                initViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Nie udało się wczytać szczegółów prowadzącego.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Two-step lookup: first the join rows carrying the lecturer's id, then for each row the first
     * LectureData with that lecture id. Join rows whose lecture is missing are skipped, and the
     * list keeps the join-row order.
     */
    private void findLecturerLectures() {
        List<LecturerLectureDataRelations> lecturerLecturer = LecturerLectureDataRelations
                .find(LecturerLectureDataRelations.class, "lecturer_id = ?", String.valueOf(lecturer.getLecturerId()) + "");

        List<LectureData> lectures;
        for (LecturerLectureDataRelations lecturerLectures : lecturerLecturer) {
            lectures = LectureData.find(LectureData.class, "lecture_data_id = ?", String.valueOf(lecturerLectures.getLectureDataId()) + "");
            if (lectures.size() > 0) {
                lectureList.add(lectures.get(0));
            }
        }
    }

    private void initViews() {
        tittle = (TextView) findViewById(R.id.textViewTittle);
        description = (TextView) findViewById(R.id.textViewDescription);
        txtEmail = (TextView) findViewById(R.id.textViewKontakt);
        textView14 = (TextView) findViewById(R.id.textView14);
        lecturerAgendaList = (ListView) findViewById(R.id.lecturerAgendaList);

        lecturerImageView = (CircleImageView) findViewById(R.id.lecturerImageView);
        setImageResource(lecturerImageView, lecturer.getImagePath() );
        // Title, name and surname are joined with single spaces, and the title is left out when it
        // is null or empty.
        if (lecturer.getTitle() != null && !Strings.isEmpty(lecturer.getTitle())) {
            tittle.setText(lecturer.getTitle() + " " + lecturer.getName() + " " + lecturer.getSurname());
        } else {
            tittle.setText(lecturer.getName() + " " + lecturer.getSurname());
        }
        if (lecturer.getDescription() != null && !Strings.isEmpty(lecturer.getDescription())) {
            description.setVisibility(View.VISIBLE);
            description.setText(lecturer.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        // The email label and its value are hidden together, so no empty heading remains.
        if (lecturer.getEmail() != null && !Strings.isEmpty(lecturer.getEmail())) {
            txtEmail.setVisibility(View.VISIBLE);
            textView14.setVisibility(View.VISIBLE);
            txtEmail.setText(lecturer.getEmail());
        } else {
            txtEmail.setVisibility(View.GONE);
            textView14.setVisibility(View.GONE);
        }

        setListView();
    }

    /**
     * Shows the grey placeholder first, so a null path or a failed load still leaves a picture. A
     * copy saved under the external storage files folder with the same file name as the path is
     * preferred; otherwise Picasso loads the path itself. Both loads are resized and
     * center-cropped to 150 by 150 pixels.
     */
    public void setImageResource(ImageView imageView, String imagePath){
        imageView.setImageResource(R.drawable.human_grey);

        if( imagePath == null ) return;

        File folder = new File(Environment.getExternalStorageDirectory() + "/files/");
        String fileName = Utils.getNameFromFile(imagePath);
        File file = new File(folder.getPath() + "/" + fileName);
        // An empty derived file name would point at the folder itself, so it is rejected even when
        // that path exists.
        if (file.exists() && !fileName.equals("")) {
            Picasso.get()
                    .load(file)
                    .resize(150, 150)
                    .centerCrop()
                    .into(imageView);
        } else {
            // Here only an empty path reaches the placeholder branch.
            if(imagePath != null && !Strings.isEmpty(imagePath)) {
                Picasso.get().load(imagePath)
                        .placeholder(R.drawable.human_grey)
                        .resize(150, 150)
                        .centerCrop()
                        .into(imageView);
            }else{
                imageView.setImageResource(R.drawable.human_grey);
            }
        }
    }

    private void setListView() {
        lecturerDetailsListAdapter = new LecturerDetailsListAdapter(this, lectureList);
        lecturerAgendaList.setAdapter(lecturerDetailsListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getData() {
    }
}
