/*
 * Process-wide holder for the most recently parsed response models. Each setter takes a raw JSON
 * string, builds the matching model and replaces the previous one. The getters return null until
 * their setter has been called. getInstance creates the single instance on first call with no
 * locking.
 */
package spice.scl.models;

public class ModelManager {

    private static ModelManager modelManager;

    private CallHistoryModel callHistory;
    private DashBoardModel dashBoardModel;
    private LauncherModel launchModel;
    private ManageProfileModel manageProfileModel;
    private PackListModel packListModel;
    private UserStatus userStatus;

    private ModelManager() {

    }

    public static ModelManager getInstance() {
        // Lazy creation: the first caller builds the instance, and later callers get the same one.
        if (modelManager == null) {
            modelManager = new ModelManager();
        }

        return modelManager;
    }

    public CallHistoryModel getCallHistory() {
        return callHistory;
    }

    public DashBoardModel getDashBoardModel() {
        return dashBoardModel;
    }

    public LauncherModel getLaunchModel() {
        return launchModel;
    }

    public ManageProfileModel getManageProfileModel() {
        return manageProfileModel;
    }

    public PackListModel getPackListModel() {
        return packListModel;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setCallHistory(String json) {
        callHistory = new CallHistoryModel(json);
    }

    public void setDashBoardModel(String json) {
        dashBoardModel = new DashBoardModel(json);
    }

    public void setLaunchModel(String json) {
        launchModel = new LauncherModel(json);
    }

    public void setPackListModel(String json) {
        packListModel = new PackListModel(json);
    }

    /**
     * Fills the model returned by getManageProfileModel.
     */
    public void setProfileModel(String json) {
        manageProfileModel = new ManageProfileModel(json);
    }

    public void setUserStatus(String json) {
        userStatus = new UserStatus(json);
    }

}
