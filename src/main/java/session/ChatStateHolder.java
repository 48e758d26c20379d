package session;

import java.util.HashMap;

import chat.ChatEntry;
import department.DepartmentEntry;
import state.ChatState;

/**
 * The chat's state, queue place and departments, shared by the processors and the screens.
 */
public enum ChatStateHolder {
    INSTANCE;

    public ChatState chatState;
    public int queuePosition;
    public int waitingIndex;
    public DepartmentEntry[] departments;
    public HashMap<Long, Integer> departmentIndexMap = new HashMap<>();
    public int selectedDepartmentIndex = -1;

    public ChatState getChatState() {
        return chatState;
    }

    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }

    public ChatState getState() {
        return getChatState();
    }

    public void setState(ChatState chatState) {
        setChatState(chatState);
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public void setWaitingIndex(int waitingIndex) {
        this.waitingIndex = waitingIndex;
    }

    /**
     * The departments of the chat the server announced; null until the settings arrive.
     */
    public DepartmentEntry[] getCurrentChat() {
        return departments;
    }

    public DepartmentEntry[] getDepartments() {
        return departments;
    }

    public void setDepartments(DepartmentEntry[] departments) {
        this.departments = departments;
    }

    public ChatEntry[] getEntries() {
        return departments;
    }

    public void setDepartmentIndexMap(HashMap<Long, Integer> departmentIndexMap) {
        this.departmentIndexMap = departmentIndexMap;
    }

    /**
     * Each status entry updates the online flag of the department with its id; unknown ids are
     * skipped.
     */
    public void setDepartmentStatus(DepartmentEntry[] statuses) {
        if (statuses == null || departments == null) return;
        for (DepartmentEntry status : statuses) {
            Integer index = departmentIndexMap.get(status.getId());
            if (index != null) departments[index].setSelected(status.isSelected());
        }
    }

    public int getSelectedIndex() {
        return selectedDepartmentIndex;
    }

    public void setSelectedDepartmentIndex(int selectedDepartmentIndex) {
        this.selectedDepartmentIndex = selectedDepartmentIndex;
    }
}
