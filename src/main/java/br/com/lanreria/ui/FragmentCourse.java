/*
 * Shows the courses of the environment whose public key is stored under the "selected" preference,
 * with a header card for that environment and placeholder panels when no environment or no course
 * exists. onCreateView resolves the user and environment from SharedUtils and the local tables,
 * then wires the listeners. onResume picks the visible panels and fills the list from TableCourse,
 * or starts a forced TaskCourse download when the table is empty. Screens started with request
 * code 1 report back through onActivityResult, which reloads courses for a new environment or
 * swaps in the login fragment after logout.
 */
package br.com.lanreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.lanreria.R;
import br.com.lanreria.adapter.CourseAdapter;
import br.com.lanreria.config.Config;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Course;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefEnviroment;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.tasks.TaskCourse;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.DownloadImagemUtil;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

import java.util.List;

public class FragmentCourse extends Fragment {

    private static final String TAG = FragmentCourse.class.getSimpleName();
    private SwipeRefreshLayout lyt_Swipe;
    private View rootView;
    /**
     * Replaced by a fresh TableCourse.getAll() result on every read; item clicks index into it by
     * list position, so it must match the list given to the adapter.
     */
    private List<Course> courses;
    private LinearLayout emptyCourse, emptyEnvironment, meus_cursos;
    private TextView txt_environment, txt_name, txt_type, btn_environment;
    private ImageView imgFoto, img_calendar;
    private ProgressBar prg_foto;
    private DownloadImagemUtil downloader;
    private LinearLayout lyt_infobox_user;

    private ListView lstCourse;
    private CourseAdapter mAdapter;
    private TableUser tableUser;
    private TableEnvironment tableEnvironment;
    private TableCourse tableCourse;
    private SharedUtils shared;

    /**
     * Public key of the selected environment as read from the "selected" preference; the empty
     * string means none is selected, and the visibility decisions in onResume and onActivityResult
     * test for it.
     */
    private String currentEnvironment;
    private User user;
    /**
     * Row found in TableEnvironment for currentEnvironment, or null when no key is stored; a
     * course download is only started while this is non-null.
     */
    private Ambiente environment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "onCreateView");
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        tableUser = new TableUser(getActivity());
        tableEnvironment = new TableEnvironment(getActivity());
        tableCourse = new TableCourse(getActivity());
        shared = new SharedUtils(getActivity());
        downloader = new DownloadImagemUtil(getActivity());
        // A missing "AdminId" preference falls back to "0", which is parsed before the lookup; a
        // stored value that is not an integer makes Integer.valueOf throw NumberFormatException.
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared(PrefUser.ADMIN_ID, "0")));
        currentEnvironment = shared.getStringFromShared(PrefEnviroment.SELECTED, "");

        // The environment row is looked up only when a key is stored, so environment stays null
        // with no selection and later code skips both the header fill and the download.
        if (!currentEnvironment.equals("")) {
            environment = tableEnvironment.getByPublickey(currentEnvironment);
        } else {
            environment = null;
        }

        rootView = inflater.inflate(R.layout.fragment_course, container, false);
        lstCourse = rootView.findViewById(R.id.lst_courses);
        lyt_Swipe = rootView.findViewById(R.id.swipe_container);
        emptyCourse = rootView.findViewById(R.id.empty_courses);
        emptyEnvironment = rootView.findViewById(R.id.empty_environment);

        btn_environment = rootView.findViewById(R.id.btn_environment);
        txt_environment = rootView.findViewById(R.id.txt_environment);
        img_calendar = rootView.findViewById(R.id.img_calendar);
        txt_name = rootView.findViewById(R.id.txt_name);
        txt_type = rootView.findViewById(R.id.txt_type);
        imgFoto = rootView.findViewById(R.id.img_photo);
        prg_foto = rootView.findViewById(R.id.prg_foto);

        lyt_infobox_user = rootView.findViewById(R.id.lyt_infobox_user);
        meus_cursos = rootView.findViewById(R.id.meus_cursos);

        // Listeners are attached only after every view is bound, because the handlers use
        // lstCourse, lyt_Swipe and the header views directly.
        setListeners();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "######## currentEnvironment");
        UtilLog.LOGD(TAG, "######## currentEnvironment: " + currentEnvironment);

        // Three outcomes: with no selected key, or a key but an empty environment table, only the
        // empty-environment panel shows; otherwise the header card and course area show, and the
        // list comes either from stored courses or, when none are stored, from a forced download.
        if ("".equals(currentEnvironment)) {
            emptyEnvironment.setVisibility(View.VISIBLE);
            emptyCourse.setVisibility(View.GONE);
            lyt_infobox_user.setVisibility(View.GONE);
            meus_cursos.setVisibility(View.GONE);

        } else {

            if (getTotalEnvironment() > 0){
                emptyEnvironment.setVisibility(View.GONE);

                // getTotalCourse also replaces the courses field with the rows it counted.
                int totalCourse = getTotalCourse();
                if ("".equals(currentEnvironment)) {
                    emptyEnvironment.setVisibility(View.VISIBLE);
                    emptyCourse.setVisibility(View.GONE);
                    lyt_infobox_user.setVisibility(View.GONE);
                    meus_cursos.setVisibility(View.GONE);
                } else {
                    txt_name.setText(environment.getName());
                    txt_type.setText(environment.getType());
                    // Image loading is handed to DownloadImagemUtil together with the header
                    // ImageView, its ProgressBar and the environment_placeholder drawable.
                    downloader.download(getActivity(), environment.getImage(), imgFoto, prg_foto,
                            null, R.drawable.environment_placeholder, true);

                    lyt_infobox_user.setVisibility(View.VISIBLE);
                    meus_cursos.setVisibility(View.VISIBLE);
                }

                if (totalCourse > 0) {
                    updateCourselist();
                    emptyCourse.setVisibility(View.GONE);
                    emptyEnvironment.setVisibility(View.GONE);
                } else {
                    // With no stored courses a forced TaskCourse download starts, and its callback
                    // calls updateCourselist once it finishes; a null environment skips the
                    // download and leaves the list untouched.
                    if (environment != null) {
                        updateCourse(true);
                    }
                }
            }else{
                emptyEnvironment.setVisibility(View.VISIBLE);
                emptyCourse.setVisibility(View.GONE);
                lyt_infobox_user.setVisibility(View.GONE);
                meus_cursos.setVisibility(View.GONE);
            }
        }

        setHasOptionsMenu(true);
        // Makes the host activity rebuild its menu, so onCreateOptionsMenu runs again and the sync
        // and home items are inflated on each resume.
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.LOGD(TAG, "######## onStop");
    }

    /**
     * Reads every stored course into courses and returns the count.
     */
    private int getTotalCourse() {
        courses = tableCourse.getAll();
        return courses.size();
    }

    private int getTotalEnvironment() {
        return tableEnvironment.count();
    }

    private void getCourses() {
        courses = tableCourse.getAll();
    }

    /**
     * Re-reads the course table, builds a new CourseAdapter over that list and refreshes the
     * empty-course panel. It is the completion step of both TaskCourse call sites and of an
     * environment change.
     */
    public void updateCourselist() {
        getCourses();
        mAdapter = new CourseAdapter(getActivity(), courses);
        lstCourse.setAdapter(mAdapter);
        configureView();
    }

    /**
     * The empty-course panel shows when courses is null or has zero rows and hides otherwise. The
     * user field is also re-read from preferences, so the next download uses the id stored at that
     * moment.
     */
    public void configureView() {
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared(PrefUser.ADMIN_ID, "0")));
        if (courses != null) {
            if (courses.size() == 0)
                emptyCourse.setVisibility(View.VISIBLE);
            else
                emptyCourse.setVisibility(View.GONE);
        } else {
            emptyCourse.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        // position indexes courses directly, which holds because the adapter was built over that
        // same list. The section screen gets the environment key, the course id and the course
        // public key as extras.
        lstCourse.setOnItemClickListener((parent, view, position, id) -> {
            Course c = courses.get(position);
            Intent it = new Intent(getActivity(), ActivitySection.class);
            it.putExtra("currentEnvironment", currentEnvironment);
            it.putExtra("currentCourseId", c.get_id());
            it.putExtra("currentCoursePublickey", c.getPublickey());
            startActivity(it);
        });

        lstCourse.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {

                // Pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition =
                        (lstCourse == null || lstCourse.getChildCount() == 0) ?
                                0 : lstCourse.getChildAt(0).getTop();
                // An empty list counts as being at the top, so refresh stays enabled when no row
                // is shown.
                lyt_Swipe.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        lyt_Swipe.setOnRefreshListener(() -> {
            UtilLog.LOGD(TAG, "onRefresh");
            // Pull-to-refresh passes force false, while the sync menu item and the automatic
            // downloads pass true.
            doUpdate(false);
        });

        lyt_Swipe.setSoundEffectsEnabled(true);

        txt_environment.setOnClickListener(v -> {
            Intent it = new Intent(getActivity(), ActivityEnvironment.class);
            it.putExtra("currentEnvironment", currentEnvironment);
            // Request code 1 is shared with the More screen; onActivityResult tells the results
            // apart by the from_environment and from_logout extras.
            startActivityForResult(it, 1);
        });

        img_calendar.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ActivityCalendar.class));
            // The transition is overridden right after the launch, so the calendar opens with the
            // slide_up animation.
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        });

        btn_environment.setOnClickListener(v -> {
            Intent it = new Intent(getActivity(), ActivityEnvironment.class);
            it.putExtra("currentEnvironment", currentEnvironment);
            startActivityForResult(it, 1);
        });

    }

    /**
     * Works only while the fragment registered under FRAGMENT_HOME is visible, so a refresh fired
     * while another fragment is in front only stops the spinner. The cast relies on that tag holding
     * a FragmentCourse, as FragmentLogin registers it. On completion the callback stops the spinner
     * and reloads the list if that fragment is still visible.
     */
    private void doUpdate(boolean force) {
        FragmentCourse f = (FragmentCourse) getActivity().getSupportFragmentManager().findFragmentByTag(Config.TAG_FRAGMENT_HOME);
        if (f != null && f.isVisible()) {
            UtilLog.LOGD(TAG, "Fragmente visivel");
            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                new TaskCourse(getActivity(), user, environment, () -> {
                    UtilLog.LOGD(TAG, "Atualizou, atualiza tela");
                    // The spinner is stopped first, whatever the visibility check below decides.
                    if (lyt_Swipe.isRefreshing())
                        lyt_Swipe.setRefreshing(false);
                    if (f != null && f.isVisible()) {
                        UtilLog.LOGD(TAG, "Fragmente visivel");
                        updateCourselist();
                    } else {
                        UtilLog.LOGD(TAG, "Fragmente NÃO visivel");
                    }
                }, force).execute();
            } else {
                // nothing to wait for: the spinner stops
                lyt_Swipe.setRefreshing(false);
                Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            }
        } else {
            UtilLog.LOGD(TAG, "Fragmente NÃO visivel");
            lyt_Swipe.setRefreshing(false);
        }
    }

    /**
     * Starts a TaskCourse download for the current user and environment with updateCourselist as
     * the completion callback; with no network it only shows a toast and starts nothing.
     */
    private void updateCourse(boolean force) {
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                new TaskCourse(getActivity(), user, environment, this::updateCourselist, force).execute();
            } else {
                Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menu resources are inflated into the same Menu with the activity's inflater, so the
        // sync and home items appear together.
        MenuInflater i = getActivity().getMenuInflater();
        i.inflate(R.menu.menu_sync, menu);
        i.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_more: {
                Intent it = new Intent(getActivity(), ActivityMore.class);
                it.putExtra("currentEnvironment", currentEnvironment);
                startActivityForResult(it, 1);
                return true;
            }
            case R.id.action_sync: {
                // Manual sync always forces the download.
                updateCourse(true);
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UtilLog.LOGD(TAG, "onActivityResult");
        UtilLog.LOGD(TAG, "requestCode: " + requestCode);
        UtilLog.LOGD(TAG, "resultCode: " + resultCode);
        UtilLog.LOGD(TAG, "data: " + data);

        // Only request code 1 with RESULT_OK is handled, and data is read without a null check, so
        // an OK result must carry an Intent.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean from_logout = data.getBooleanExtra("from_logout", false);
                boolean from_environment = data.getBooleanExtra("from_environment", false);

                UtilLog.LOGD(TAG, "from_logout:" + from_logout);
                UtilLog.LOGD(TAG, "from_environment:" + from_environment);
                // After a logout the login fragment replaces this one in R.id.container under the
                // FRAGMENT_LOGIN tag.
                if (from_logout) {
                    boolean logout = data.getBooleanExtra("logout", false);
                    if (logout) {
                        FragmentLogin f = new FragmentLogin();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.container, f, Config.TAG_FRAGMENT_LOGIN);
                        ft.commit();
                    }
                }

                if (from_environment) {
                    String current_environment = data.getStringExtra("current_environment");
                    String new_environment = data.getStringExtra("new_environment");
                    UtilLog.LOGD(TAG, "current_environment:" + current_environment);
                    UtilLog.LOGD(TAG, "new_environment:" + new_environment);

                    // The empty-environment panel is hidden as soon as any environment is stored,
                    // before the selection itself is compared.
                    if (getTotalEnvironment() > 0) {
                        emptyEnvironment.setVisibility(View.GONE);
                    }

                    // Nothing is reloaded when the picker returns the same key;
                    // current_environment must be present, since equals is called on it. Otherwise
                    // the new key is saved and read back, stored courses are deleted and a forced
                    // download starts. For example, switching from key A to key B empties the list
                    // at once and refills it when TaskCourse calls back.
                    if (!current_environment.equals(new_environment)) {
                        shared.saveStringToShared(PrefEnviroment.SELECTED, new_environment);
                        currentEnvironment = shared.getStringFromShared(PrefEnviroment.SELECTED, "");

                        if (courses != null)
                            courses.clear();

                        // Deleting the table before downloading keeps courses of the previous
                        // environment from showing under the new one.
                        tableCourse.delete();

                        if (!currentEnvironment.equals("")) {
                            environment = tableEnvironment.getByPublickey(currentEnvironment);
                        } else {
                            environment = null;
                        }

                        if (environment != null) {
                            updateCourse(true);
                        }

                        if ("".equals(currentEnvironment)) {
                            UtilLog.LOGD(TAG, "======================================");
                            UtilLog.LOGD(TAG, "============= SEM AMBIENTE ===========");
                            UtilLog.LOGD(TAG, "======================================");

                            if (environment != null) {
                                emptyCourse.setVisibility(View.GONE);
                                emptyEnvironment.setVisibility(View.GONE);
                                lyt_infobox_user.setVisibility(View.VISIBLE);
                                meus_cursos.setVisibility(View.VISIBLE);
                            } else {
                                emptyEnvironment.setVisibility(View.VISIBLE);
                                emptyCourse.setVisibility(View.GONE);
                                lyt_infobox_user.setVisibility(View.GONE);
                                meus_cursos.setVisibility(View.GONE);
                            }

                        } else {
                            txt_name.setText(environment.getName());
                            txt_type.setText(environment.getType());
                            downloader.download(getActivity(), environment.getImage(),
                                    imgFoto, prg_foto, null, R.drawable.environment_placeholder, true);
                            lyt_infobox_user.setVisibility(View.VISIBLE);
                            meus_cursos.setVisibility(View.VISIBLE);
                        }

                        // Runs against the table just emptied, so the empty-course panel shows
                        // until the download callback reloads the list.
                        updateCourselist();
                        getActivity().invalidateOptionsMenu();
                        setHasOptionsMenu(true);

                    }
                }
            }
        }

    }

}
