/*
 * Builds the pre-chat form from the online launch window held by LaunchWindowState, checks what
 * the visitor enters, and starts the chat. onCreateView either starts the chat at once when the
 * window status is "0", or inflates the layout and runs initViews and then populateForm.
 * populateForm adds one view per custom question and records its id, type, label and hint view in
 * parallel lists indexed by question position. submitListener reads those lists back to collect
 * and check the answers, checks the fixed fields, builds the static FormSubmission, calls
 * ChatApi.autoInitiateChat and pops the fragment.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.message.processor.LaunchWindowState;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.adapter.DepartmentSpinnerAdapter;

import app.util.AppUtils;
import app.util.RemoteThemePrefs;
import app.util.ReveChatMessaging;
import app.util.ThemeColors;
import chatform.ChatInfo;
import chatform.ListItem;
import visitor.VisitorInfo;
import session.ChatStateHolder;
import department.Department;
import department.DepartmentEntry;
import formdata.FormAnswer;
import formdata.FormSubmission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The static fields below are shared by every instance of this fragment and outlive it, while the
 * instance lists are filled once per populateForm call.
 */
public class PreChatFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();
    public EditText editTextName, editTextEmail,editTextPhone;
    public TextView labelTextName, labelTextEmail,labelTextPhone,labelTextDepartment, textTitleContent, textPrivacy, tvRequired;

    public static String Companion;
    public static String flagDisabled = "0";
    /**
     * Server flags such as privacy and social login are compared case-insensitively against
     * flagEnabled, so "1" means on and any other value means off.
     */
    public static String flagEnabled = "1";
    /**
     * Mirrors the privacy checkbox through the listener set in initViews, and is read only when
     * isPrivacyRequired is true.
     */
    public boolean isPrivacyAgree;
    /**
     * Set in populateForm from the form's required values, and read by submitListener to decide
     * which fields may be left blank.
     */
    public boolean isNameRequired, isEmailRequired, isPhoneRequired, isPrivacyRequired,isDepartmentRequired;

    public CheckBox checkboxAgree;
    public Spinner spinnerDepartment;
    public Button buttonSend;
    /**
     * Index into the server department list, not into the spinner: -1 means the placeholder, and
     * spinner position 3 gives 2, the third server entry.
     */
    public int selectedDepartmentPosition = -1;
    /**
     * Spinner data, with the hint placeholder always at index 0 and the server departments after
     * it, so its size is one more than the number of departments.
     */
    public ArrayList<Department> departments;
    /**
     * Subtracting one removes the placeholder offset, so that the value can be passed to
     * ChatStateHolder.setSelectedDepartmentIndex unchanged.
     */
    public final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Index 0 of the spinner is the placeholder entry
            selectedDepartmentPosition = position - 1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Starts as the department field's hint, which populateForm also uses as the placeholder
     * entry's name.
     */
    public static String selectedDepartmentName;
    /**
     * Rebuilt on each successful submit just before the chat is started, and left in place after
     * this fragment is popped.
     */
    public static FormSubmission submission;
    /**
     * Online window form taken in onCreateView, and read again on submit for each question's
     * required flag and label.
     */
    public ChatInfo form;
    public LinearLayout llPhoneContainer;
    public CountryCodePicker countryCodePicker;
    /**
     * phoneNumber and countryCode are not set by the submit path itself; on submit they are joined
     * as "+" + countryCode + phoneNumber, and phoneNumber is reset to "" when the phone check
     * fails.
     */
    public String phoneNumber="";
    public String countryCode="";
    /**
     * One 0 is appended per multiple-choice option as the options are built, in the order the
     * options appear across the form.
     */
    public List<Integer> answerStates = new ArrayList<>();
    /**
     * Entries read on submit as the question label, a space and the option text, and matched to a
     * question with isOptionOfLabel.
     */
    public List<String>  optionValues = new ArrayList<>();
    /**
     * Labels indexed by question position, and paired with each answer when formAnswers is built.
     */
    public final List<String>  questionTexts = new ArrayList<>();
    /**
     * View ids indexed by question position; together with questionTypes they let submit find each
     * answer view through the activity.
     */
    public final List<Integer>  questionIds = new ArrayList<>();
    /**
     * Maps the id assigned to each question's view to its type string, which picks the branch used
     * to read that question back on submit.
     */
    public final HashMap<Integer, String> questionTypes = new HashMap<>();
    /**
     * One hint view per question, added in the same order as the questions, so waitingTvs.get(i)
     * belongs to question i.
     */
    public List<TextView>  waitingTvs = new ArrayList<>();
    /**
     * Holds one entry per question read on the current submit, including empty answers, and is
     * cleared at the start and end of each click.
     */
    public static List<FormAnswer> formAnswers = new ArrayList<>();
    /**
     * Holds only the non-empty answers, which are the ones handed to the FormSubmission.
     */
    public static List<FormAnswer> submittedAnswers = new ArrayList<>();

    /**
     * Must run before populateForm, which assumes buttonSend, checkboxAgree, spinnerDepartment and
     * the label and text views are already bound.
     */
    public final void initViews(View view) {
        editTextName = view.findViewById(R.id.editTextName);
        editTextEmail = view.findViewById(R.id.editTextEmail);
        editTextPhone = view.findViewById(R.id.editTextPhone);
        llPhoneContainer = view.findViewById(R.id.llPhoneContainer);
        countryCodePicker = view.findViewById(R.id.newCCP);
        EditText editTextSubject = view.findViewById(R.id.editTextSubject);
        EditText editTextMessage = view.findViewById(R.id.editTextMessage);
        textTitleContent = view.findViewById(R.id.textTitleContent);
        textPrivacy = view.findViewById(R.id.textPrivacy);
        tvRequired = view.findViewById(R.id.tvRequired);
        labelTextName = view.findViewById(R.id.labelTextName);
        labelTextEmail = view.findViewById(R.id.labelTextEmail);
        labelTextPhone = view.findViewById(R.id.labelTextPhone);
        TextView labelTextSubject= view.findViewById(R.id.labelTextSubject);
        TextView labelTextMessage= view.findViewById(R.id.labelTextMessage);

        checkboxAgree = view.findViewById(R.id.checkboxAgree);
        // Keeps isPrivacyAgree in step with the box, so submit never reads the checkbox directly.
        checkboxAgree.setOnCheckedChangeListener((buttonView, isChecked) -> isPrivacyAgree = isChecked);
        labelTextDepartment = view.findViewById(R.id.labelTextDepartment);
        spinnerDepartment = view.findViewById(R.id.spinner_department);
        spinnerDepartment.setOnItemSelectedListener(onItemSelectedListener);
        // The department row is shown here, and populateForm later hides it when there are no
        // server departments.
        spinnerDepartment.setVisibility(View.VISIBLE);
        labelTextDepartment.setVisibility(View.VISIBLE);
        // The subject and message fields of the shared layout are always hidden on this form and
        // are submitted as empty strings.
        view.findViewById(R.id.editTextMessage).setVisibility(View.GONE);
        view.findViewById(R.id.labelTextMessage).setVisibility(View.GONE);
        view.findViewById(R.id.editTextSubject).setVisibility(View.GONE);
        view.findViewById(R.id.labelTextSubject).setVisibility(View.GONE);

        buttonSend = view.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(submitListener);
        buttonSend.setText(R.string.revechatsdk_start_chat);
        // Phone edits go through PhoneNumberWatcher, which is given this fragment.
        editTextPhone.addTextChangedListener(new PhoneNumberWatcher(PreChatFragment.this));
    }

    /**
     * Tells whether a recorded option entry belongs to the given label: it must start with the
     * label and a space, and no longer question label may also prefix it. With labels "Size" and
     * "Size Group", the entry "Size Group Large" starts with "Size " but also with "Size Group ",
     * so it is not counted under "Size".
     */
    private boolean isOptionOfLabel(String option, String label) {
        if (!option.startsWith(label + " ")) return false;
        for (ListItem question : form.getQuestions()) {
            String other = question.getLabel();
            // Only labels longer than the target can hide it, since a shorter label that prefixes
            // the entry would already be a prefix of the target.
            if (other != null && other.length() > label.length() && option.startsWith(other + " ")) return false;
        }
        return true;
    }

    public void showNotImplemented() {
        Toast.makeText(requireActivity(), "Not implemented yet!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The privacy checkbox and its text are always shown or hidden together.
     */
    public void setPrivacyVisibility(int visibility) {
        checkboxAgree.setVisibility(visibility);
        textPrivacy.setVisibility(visibility);
    }

    /**
     * Fills the inflated layout from form: theme colour, custom questions, prefilled visitor data,
     * field labels, hints, visibilities and required flags, and the department spinner. isAllowed
     * only decides whether the banner is shown. Exceptions thrown here, such as a bad colour
     * string or an unknown question type, reach the catch in onCreateView.
     */
    public final void populateForm(View view, ChatInfo form, boolean isAllowed) {
        // The action bar is taken from the activity referenced by ReveChatActivity.instance, not
        // from requireActivity().
        ActionBar actionBar = ((AppCompatActivity) ReveChatActivity.instance.context).getSupportActionBar();

        view.findViewById(R.id.sv_offline_online_pre_chat_form).setVisibility(View.VISIBLE);
        if (actionBar != null)
            actionBar.setTitle(form.getActionBarTitle());
        // The remote colour is applied and saved only while the app is in the foreground;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (AppUtils.appInForeground && form.getColor() != null) {
            ThemeColors.primaryColor = Color.parseColor(form.getColor());
            RemoteThemePrefs.setPrimaryColor(requireContext(), ThemeColors.primaryColor);
            RemoteThemePrefs.setRemoteThemeEnabled(requireContext(), true);
            ((ReveChatActivity)requireActivity()).setToolbarColor(ThemeColors.primaryColor);
            buttonSend.setBackgroundColor(ThemeColors.primaryColor);
            AppUtils.setStatusBarColor(requireActivity(), ThemeColors.primaryColor);
            checkboxAgree.setButtonTintList(AppUtils.getCheckedColorStateList(ThemeColors.primaryColor));
        }

        LinearLayout ll_custom_questions = view.findViewById(R.id.ll_custom_questions_holder);

        LayoutInflater inflater = getLayoutInflater();

        List<ListItem> questions = form.getQuestions();
        if (questions != null) {
            // Each question gets an id one above the previous one, so the first is 100001, the
            // second 100002, and so on; these ids are what questionIds and questionTypes store.
            int startId = 100000;
            for (int i = 0; i < questions.size(); i++) {
                View itemView = null;
                startId++;
                // Each branch adds exactly one hint view to waitingTvs and records its id under
                // index i, which keeps the parallel lists aligned by question position.
                switch (questions.get(i).getType()) {
                    case "question":
                        itemView = inflater.inflate(R.layout.revechatsdk_layout_custom_question, ll_custom_questions, false);
                        TextView labelTv = itemView.findViewById(R.id.labelText);

                        EditText answerEt = itemView.findViewById(R.id.editTextAns);
                        TextView waitingTv = itemView.findViewById(R.id.tvWaiting);
                        waitingTvs.add(waitingTv);
                        labelTv.setText(questions.get(i).getLabel());
                        // The answer field takes the question's id so that submit can find it
                        // again with requireActivity().findViewById.
                        answerEt.setId(startId);
                        questionTypes.put(answerEt.getId(), "question");
                        questionIds.add(i, answerEt.getId());
                        break;

                    case "dropdown":
                        itemView = inflater.inflate(R.layout.revechatsdk_layout_custom_dropdown, ll_custom_questions, false);
                        TextView labelTv1 = itemView.findViewById(R.id.labelText);
                        labelTv1.setText(questions.get(i).getLabel());
                        Spinner spinner = itemView.findViewById(R.id.spinner_custom_field);
                        spinner.setId(startId);
                        TextView waitingTv1 = itemView.findViewById(R.id.tvWaiting);
                        waitingTvs.add(waitingTv1);
                        questionTypes.put(spinner.getId(), "dropdown");
                        questionIds.add(i, spinner.getId());
                        List<String> spinnerItems = new ArrayList<>();
                        // The first spinner item is the placeholder string from
                        // R.string.revechatsdk_select, which submit treats as no choice.
                        spinnerItems.add(getString(R.string.revechatsdk_select));
                        spinnerItems.addAll(questions.get(i).getOptions());
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireContext(), R.layout.revechatsdk_spinner_item, spinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                        break;

                    case "multiple_choice_list":
                        itemView = inflater.inflate(R.layout.revechatsdk_layout_custom_multi_choicelist, ll_custom_questions, false);
                        TextView labelText = itemView.findViewById(R.id.labelText);
                        labelText.setText(questions.get(i).getLabel());
                        TextView waitingTv2 = itemView.findViewById(R.id.tvWaiting);
                        waitingTvs.add(waitingTv2);

                        LinearLayout optionHolder = itemView.findViewById(R.id.ll_options_holder);

                        List<String> options = questions.get(i).getOptions();
                        for (int j = 0; j < options.size(); j++) {
                            CheckBox checkBox = new CheckBox(requireContext());
                            checkBox.setText(options.get(j));
                            // Every option checkbox first carries the question's shared id, so
                            // that it can be registered in questionTypes and questionIds, and only
                            // afterwards gets its own generated id.
                            checkBox.setId(startId);
                            int finalI1 = i;
                            CheckBox finalCheckBox = checkBox;

                            checkBox.setOnCheckedChangeListener(new SelectionCheckedListener(this, questions, finalI1, finalCheckBox) );
                            answerStates.add(0);
                            questionTypes.put(checkBox.getId(), "multiple_choice_list");
                            questionIds.add(i, checkBox.getId());
                            // After this the boxes are not looked up by the shared id; submit
                            // reads this question's choices from optionValues instead.
                            checkBox.setId(View.generateViewId());
                            optionHolder.addView(checkBox, new RadioGroup.LayoutParams
                                    (RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                        }
                        break;

                    case "choice_list":
                        itemView = inflater.inflate(R.layout.revechatsdk_layout_custom_choice_list, ll_custom_questions, false);
                        TextView labelText1 = itemView.findViewById(R.id.labelText);
                        labelText1.setText(questions.get(i).getLabel());
                        RadioGroup radioGroup = itemView.findViewById(R.id.rg_item_holder);
                        TextView waitingTv3 = itemView.findViewById(R.id.tvWaiting);
                        waitingTvs.add(waitingTv3);
                        // The RadioGroup itself carries the question id, and each button gets a
                        // generated id that getCheckedRadioButtonId returns on submit.
                        radioGroup.setId(startId);

                        List<String> choiceItems = questions.get(i).getOptions();

                        questionTypes.put(radioGroup.getId(), "choice_list");
                        questionIds.add(i, radioGroup.getId());
                        for (int j = 0; j < choiceItems.size(); j++) {
                            RadioButton radioButton = new RadioButton(requireContext());
                            radioButton.setText(choiceItems.get(j));
                            radioButton.setId(View.generateViewId());
                            radioGroup.addView(radioButton, new RadioGroup.LayoutParams
                                    (RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                        }
                        break;

                    default:
                        // An unknown type aborts the whole form, and onCreateView then finishes
                        // the activity.
                        throw new IllegalStateException("Unexpected value: " + questions.get(i).getType());
                }

                // Inserted at index i after the switch, so the label index matches the question
                // position used by the other lists.
                questionTexts.add(i, questions.get(i).getLabel());
                ll_custom_questions.addView(itemView);
            }
        }

        // The banner is shown or hidden from the launch window's isAllowed value.
        if (isAllowed) {
            view.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.banner_layout).setVisibility(View.GONE);
        }

        // The banner, Facebook and Google views share one listener class, told apart by the
        // integer 0, 1 or 2.
        view.findViewById(R.id.banner_layout).setOnClickListener(new SelectionFragmentClickListener(this, 0));

        // The name, email and phone fields are prefilled from the visitor info returned by
        // ReveChatMessaging.
        VisitorInfo visitor = ReveChatMessaging.getChatListener();
        editTextName.setText(visitor.getName());
        editTextEmail.setText(visitor.getEmail());
        editTextPhone.setText(visitor.getPhone());

        textTitleContent.setText(form.getTitleText());
        textPrivacy.setText(form.getPrivacy().getContent());

        editTextName.setHint(form.getNameField().getHint());
        editTextEmail.setHint(form.getEmailField().getHint());
        editTextPhone.setHint(form.getPhoneField().getHint());

        labelTextName.setText(form.getNameField().getLabel());
        labelTextEmail.setText(form.getEmailField().getLabel());
        labelTextPhone.setText(form.getPhoneField().getLabel());
        labelTextDepartment.setText(form.getDepartmentField().getLabel());

        // The phone visibility is applied to its whole container, so the country picker is shown
        // or hidden along with the number field.
        AppUtils.updateVisibility(requireContext(), form.getNameField().getVisibility(), labelTextName, editTextName);
        AppUtils.updateVisibility(requireContext(), form.getEmailField().getVisibility(), labelTextEmail, editTextEmail);
        AppUtils.updateVisibility(requireContext(), form.getPhoneField().getVisibility(), labelTextPhone, llPhoneContainer);
        AppUtils.updateVisibility(requireContext(), form.getSocialLogin().getFacebookIcon(), view.findViewById(R.id.iv_facebook), null);
        AppUtils.updateVisibility(requireContext(), form.getSocialLogin().getGoogleIcon(), view.findViewById(R.id.iv_google), null);

        // Privacy is required only when its enabled flag equals "1", and the checkbox is hidden
        // otherwise.
        isPrivacyRequired = form.getPrivacy().getEnabled().equalsIgnoreCase(flagEnabled);
        setPrivacyVisibility(isPrivacyRequired ? View.VISIBLE : View.GONE);

        // A field counts as required when its required value matches the localized "yes" string,
        // ignoring case.
        isNameRequired = (form.getNameField().getRequiredValue()).equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));
        isEmailRequired = form.getEmailField().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));
        isPhoneRequired = form.getPhoneField().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));
        isDepartmentRequired = form.getDepartmentField().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));

        view.findViewById(R.id.ll_sign_in).setVisibility(form.getSocialLogin().getEnabledFlag().equalsIgnoreCase(flagEnabled) ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.iv_facebook).setOnClickListener(new SelectionFragmentClickListener(this, 1));
        view.findViewById(R.id.iv_google).setOnClickListener(new SelectionFragmentClickListener(this, 2));
        // This runs after the flag-based call above, so the sign-in row ends up hidden whatever
        // the social login flag says.
        view.findViewById(R.id.ll_sign_in).setVisibility(View.GONE);

        // Server departments come from ChatStateHolder, and a null array leaves only the
        // placeholder.
        DepartmentEntry[] departmentNames = ChatStateHolder.INSTANCE.getDepartments();

        departments = new ArrayList<>();
        // The placeholder shows the department field's hint and is created with the flag set to
        // true.
        selectedDepartmentName = form.getDepartmentField().getHint();
        departments.add(new Department(selectedDepartmentName, true));
        if (departmentNames != null) {
            for (DepartmentEntry departmentName : departmentNames) {
                departments.add(new Department(departmentName.getName(), departmentName.isSelected()));
            }
        }

        DepartmentSpinnerAdapter adapter = new DepartmentSpinnerAdapter(getActivity(), departments);
        spinnerDepartment.setAdapter(adapter);
        // A size of 1 means only the placeholder is present, so the department row is hidden.
        if (departments.size() == 1){
            labelTextDepartment.setVisibility(View.GONE);
            spinnerDepartment.setVisibility(View.GONE);
        } else {
            labelTextDepartment.setVisibility(View.VISIBLE);
            spinnerDepartment.setVisibility(View.VISIBLE);
        }

        // With no real departments, the "no" string is passed instead of the form's own visibility
        // value.
        if (departments.size()==0 || departments.size() == 1) {
            AppUtils.updateVisibility(requireContext(), getString(R.string.revechatsdk_common_btn_no), spinnerDepartment, labelTextDepartment);
        } else {
            AppUtils.updateVisibility(requireContext(), form.getDepartmentField().getVisibility(), spinnerDepartment, labelTextDepartment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu, which onDestroy invalidates again.
        setHasOptionsMenu(true);
    }

    /**
     * Returns null when the window status is "0": in that case the chat starts at once and this
     * fragment is popped without showing any form. On any exception, the error is shown in a toast
     * and the hosting activity is finished.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;

        LaunchWindowState launchWindowState = LaunchWindowState.INSTANCE;
        // The form is read from the LaunchWindowState singleton, not from fragment arguments.
        form = launchWindowState.getOnlineWindow();
        try {

            // The status is compared case-insensitively against "0"; if it is null, the call
            // throws and the catch below finishes the activity.
            if (form.getStatus().equalsIgnoreCase("0")){
                ChatApi.autoInitiateChat();
                requireActivity().getSupportFragmentManager().popBackStack();
                Log.e(TAG, "closeFragment: ");
                return view;
            }

            // The order matters: initViews binds the views that populateForm then fills.
            view = inflater.inflate(R.layout.revechatsdk_fragment_online_pre_chat, container, false);
            initViews(view);
            populateForm(view, form, launchWindowState.isAllowed());

        } catch (Exception e){
            // Any failure while building the form ends the activity.
            Log.e(TAG, "onCreateView: "+e.getMessage() );
            Toast.makeText(requireContext(), "Something went wrong!"+e.getMessage(), Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
        return view;
    }

    /**
     * Invalidates the options menu of the activity held by ReveChatActivity.instance, so that its
     * menu is rebuilt once this fragment is gone.
     */
    @Override
    public void onDestroy() {
        ((AppCompatActivity) ReveChatActivity.instance.context).supportInvalidateOptionsMenu();
        super.onDestroy();
    }

    /**
     * Checks the connection, then custom questions, then name, email and phone, then privacy and
     * department, and returns at the first failure. Only when every check passes does it build
     * submission, start the chat and pop the fragment.
     */
    public final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing first keeps answers from an earlier, rejected click out of this attempt.
            submittedAnswers.clear();
            formAnswers.clear();
            // The network and reconnect checks run only when the host is a ReveChatActivity; in
            // other hosts they are skipped.
            if (getActivity() instanceof ReveChatActivity) {
                ReveChatActivity activity = (ReveChatActivity) getActivity();
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    activity.showSnackBar(getString(R.string.revechatsdk_common_no_internet));
                    return;
                } else if (activity.reconnectAttempts > 0) {
                    activity.showSnackBar(getString(R.string.revechatsdk_common_connection_problem));
                    return;
                }
            }

            // Walks the questions in order and stops at the first required one left blank, showing
            // only that question's hint; the hints of the questions after it keep their previous
            // state.
            for (int i = 0; i < questionTexts.size(); i++){
                String answer ="";
                // The id stored for question i gives its type, and if no type is found the
                // question gets no entry in formAnswers.
                String questionType = questionTypes.get(questionIds.get(i));
                if (questionType != null) {
                    try {
                        switch (questionType) {
                            case "question":
                                // A free-text answer is taken as typed, and an empty one fails
                                // only when the question's required flag is "1".
                                answer = ((EditText) requireActivity().findViewById(questionIds.get(i))).getText().toString();
                                if (form.getQuestions().get(i).getRequired().equalsIgnoreCase(PreChatFragment.flagEnabled)) {
                                    if (answer.isEmpty()) {
                                        waitingTvs.get(i).setVisibility(View.VISIBLE);
                                        return;
                                    }else waitingTvs.get(i).setVisibility(View.GONE);
                                }else waitingTvs.get(i).setVisibility(View.GONE);
                                break;

                            case "dropdown":
                                // With nothing chosen, the selected item is the placeholder at
                                // position 0, so the answer equals the select string.
                                answer = ((Spinner) requireActivity().findViewById(questionIds.get(i))).getSelectedItem().toString();
                                if (form.getQuestions().get(i).getRequired().equalsIgnoreCase(PreChatFragment.flagEnabled)) {
                                    if (answer.equalsIgnoreCase(getString(R.string.revechatsdk_select))) {
                                        waitingTvs.get(i).setVisibility(View.VISIBLE);
                                        return;
                                    }else waitingTvs.get(i).setVisibility(View.GONE);
                                }else waitingTvs.get(i).setVisibility(View.GONE);
                                break;

                            case "multiple_choice_list":
                                List<String> optionAnswers = new ArrayList<>();

                                // Collects every recorded entry that belongs to this question's
                                // label, keeping the order of optionValues.
                                for (int j = 0; j< optionValues.size(); j ++){
                                    String option = optionValues.get(j);
                                    // Entries are matched by label and read as label, a space,
                                    // then the option, as SelectionCheckedListener records them.
                                    // With label "Size" (length 4), an entry "Size Large" gives
                                    // substring(5) = "Large". Any other recorder of optionValues
                                    // must keep this layout.
                                    if (isOptionOfLabel(option, form.getQuestions().get(i).getLabel())){
                                        optionAnswers.add(option.substring(form.getQuestions().get(i).getLabel().length()+1));
                                    }
                                }
                                // List.toString gives, for example, "[Large, Small]", or "[]" when
                                // nothing is ticked, which is why the required check compares with
                                // "[]".
                                answer = optionAnswers.toString();

                                if (form.getQuestions().get(i).getRequired().equalsIgnoreCase(PreChatFragment.flagEnabled)) {
                                    if (answer.equalsIgnoreCase("[]")) {
                                        waitingTvs.get(i).setVisibility(View.VISIBLE);
                                        return;
                                    }else waitingTvs.get(i).setVisibility(View.GONE);
                                }else waitingTvs.get(i).setVisibility(View.GONE);
                                break;

                            case "choice_list":
                                try {
                                    // With no button checked, getCheckedRadioButtonId returns -1,
                                    // findViewById gives null, and the exception is swallowed, so
                                    // the answer stays "".
                                    RadioGroup rg = requireActivity().findViewById(questionIds.get(i));
                                    int selectedID = rg.getCheckedRadioButtonId();
                                    RadioButton rb = requireActivity().findViewById(selectedID);
                                    answer = rb.getText().toString();
                                } catch (Exception ignored){ }

                                if (form.getQuestions().get(i).getRequired().equalsIgnoreCase(PreChatFragment.flagEnabled)) {
                                    if (answer.isEmpty()) {
                                        waitingTvs.get(i).setVisibility(View.VISIBLE);
                                        return;
                                    }else waitingTvs.get(i).setVisibility(View.GONE);
                                }else waitingTvs.get(i).setVisibility(View.GONE);
                                break;
                        }
                    }
                    catch (Exception e){
                        // A failure while reading a view is only logged, and the answer collected
                        // so far, possibly "", is still recorded below.
                        Log.e(TAG, "onClick: "+e.getMessage() );
                    }

                    // Stored at position i, so the answers follow the question order.
                    formAnswers.add(i, new FormAnswer(questionTexts.get(i), answer));
                }
            }

            // Trimmed values are used only for the checks; the name and email that are submitted
            // are read again untrimmed further down.
            String name = editTextName.getText().toString().trim();
            String email = editTextEmail.getText().toString().trim();
            String phone = editTextPhone.getText().toString().trim();

            // Check all field validation first at once
            editTextName.setError((isNameRequired && name.isEmpty()) ? getString(R.string.revechatsdk_required) : null);
            editTextEmail.setError((isEmailRequired && email.isEmpty()) ? getString(R.string.revechatsdk_required) : null);
            editTextPhone.setError((isPhoneRequired && phone.isEmpty()) ? getString(R.string.revechatsdk_required) : null);
            // The errors above are set on all three fields first, so every blank required field is
            // marked before a single toast appears.
            if ((isNameRequired && name.isEmpty()) || (isEmailRequired && email.isEmpty()) || (isPhoneRequired && phone.isEmpty())) {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_field_blank), Toast.LENGTH_SHORT).show();
                return;
            }

            // Check specific validations
            if (isPhoneRequired) {
                // A phone needs more than four characters: "1234" is rejected and "12345" passes;
                // an optional phone is checked the same way unless it is empty.
                if (phone.length() <= 4) {
                    editTextPhone.setError(getString(R.string.revechatsdk_invalid_phone));
                    phoneNumber = "";
                    return;
                } else {
                    editTextPhone.setError(null);
                }
            } else {
                if (!phone.isEmpty() && phone.length() <= 4) {
                    editTextPhone.setError(getString(R.string.revechatsdk_invalid_phone));
                    phoneNumber = "";
                    return;
                } else editTextPhone.setError(null);
            }

            // Email validations
            if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
                // A non-empty email must pass AppUtils.isValidEmail whether or not the field is
                // required.
                editTextEmail.setError(getString(R.string.revechatsdk_invalid_email));
                return;
            } else editTextEmail.setError(null);

            if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
                editTextEmail.setError(getString(R.string.revechatsdk_invalid_email));
                return;
            } else editTextEmail.setError(null);

            // A required email must also be valid; a blank required email has already been stopped
            // by the check above.
            if (isEmailRequired && !AppUtils.isValidEmail(email)) {
                editTextEmail.setError(getString(R.string.revechatsdk_field_email));
                return;
            } else editTextEmail.setError(null);

            // When the privacy notice is required, the checkbox must be ticked.
            if (isPrivacyRequired && !isPrivacyAgree) {
                Toast.makeText(requireActivity(), getString(R.string.revechatsdk_privacy_not_agreed), Toast.LENGTH_SHORT).show();
                return;
            }

            // Cleans each collected answer and copies the non-empty ones into submittedAnswers, so
            // unanswered optional questions are not submitted.
            for (FormAnswer answer : formAnswers) {
                String ans1 = answer.getAnswer();
                // An answer that both starts with "[" and ends with "]" loses its first and last
                // character. "[A, B]" becomes "A, B".
                if (ans1.length() >= 2 && ans1.startsWith("[") && ans1.endsWith("]")){
                   ans1= answer.getAnswer();
                   answer.setAnswer(ans1.substring(1, ans1.length()-1));
                }

                // The dropdown placeholder comes from R.string.revechatsdk_select; an unselected
                // optional dropdown is blanked here.
                if (answer.getAnswer().equalsIgnoreCase(getString(R.string.revechatsdk_select))){
                    answer.setAnswer("");
                }

                // Together the two tests mean the answer is not empty.
                if (!answer.getAnswer().equalsIgnoreCase("") || !answer.getAnswer().isEmpty()){
                    submittedAnswers.add(new FormAnswer(answer.getQuestion(), answer.getAnswer()));
                }
                Log.e(TAG, "onClick: "+answer.getQuestion()+" " +" "+answer.getAnswer() );
            }

            // Department field validation
            if (departments.size() > 1) {
                // The department check applies only when real departments exist; a required one
                // then needs a position of 0 or more, meaning a real entry is picked.
                if (isDepartmentRequired) {
                    if (selectedDepartmentPosition < 0) {
                        tvRequired.setVisibility(View.VISIBLE);
                        return;
                    } else tvRequired.setVisibility(View.GONE);
                } else tvRequired.setVisibility(View.GONE);
            }

            if (editTextName != null) {
                if (!editTextName.getText().toString().isEmpty()) {
                    // These static fields take the field text and are blanked when the field is
                    // empty; they go into the form below.
                    AppUtils.areNotificationsEnabled = editTextName.getText().toString();
                } else {
                    AppUtils.areNotificationsEnabled = "";
                }
            }
            if (editTextName != null) {
                if (!editTextEmail.getText().toString().isEmpty()) {
                    AppUtils.cachedAppName = editTextEmail.getText().toString();
                } else {
                    AppUtils.cachedAppName = "";
                }
            }
            if (editTextPhone != null) {
                if (!editTextPhone.getText().toString().isEmpty()) {
                    // The submitted phone is built from countryCode and phoneNumber rather than
                    // the field text, so with countryCode "1" and phoneNumber "5550100" it becomes
                    // "+15550100".
                    AppUtils.clearCache = "+" + countryCode + phoneNumber;
                } else {
                    AppUtils.clearCache = "";
                }
            }
            // The department choice goes through ChatStateHolder as an index, while the department
            // fields of submission are left empty.
            ChatStateHolder.INSTANCE.setSelectedDepartmentIndex(selectedDepartmentPosition);

            // Values are copied in from the AppUtils static fields just set, so submission gets
            // the untrimmed field text.
            submission = new FormSubmission();
            submission.setAnswers(submittedAnswers);
            submission.setEmail(AppUtils.cachedAppName);
            submission.setName(AppUtils.areNotificationsEnabled);
            submission.setPhone(AppUtils.clearCache);
            submission.setSubject("");
            submission.setMessage("");
            submission.setDepartment("");
            submission.setDepartmentId("");
            // The chat starts before this fragment is popped, the same order as the status "0"
            // path in onCreateView.
            ChatApi.autoInitiateChat();
            requireActivity().getSupportFragmentManager().popBackStack();
            Log.e(TAG, "closeFragment: ");
            // The shared static lists are emptied once the chat has been started.
            submittedAnswers.clear();
            formAnswers.clear();
        }
    };

}
