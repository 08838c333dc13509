/*
 * Builds a drawer page that lists the saved networks and lets the user switch to one, add another,
 * or remove one that is not current. onSetupComponents lays out a heading and an empty container.
 * It also adds an add icon to the footer unless the saved-network limit has been reached. Each
 * onUpdateFragmentView rebuilds the container's rows from AppConfig's saved list and re-renders. A
 * tap switches through App.switchToNetwork and closes the drawer in its callback. A long press
 * opens a confirmation dialog, and confirming terminates that network's session and drops its row
 * on success; the removalPending flag links these dialog steps.
 */
package com.syrino.android.views.fragments.drawer.pages;

import android.content.Intent;

import com.syrino.android.R;
import com.syrino.android.managers.app.App;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppSession;
import com.syrino.android.managers.app.AppSessionResult;
import com.syrino.android.models.component.generic.IconGroupModel;
import com.syrino.android.models.component.generic.MenuItemModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.IconGroupComponent;
import com.syrino.android.views.component.generic.MenuItemComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.Arrays;

import timber.log.Timber;

public class SwitcherPageFragment extends BasePageFragment
{
    /**
     * Returned by toString.
     */
    private static final String  TAG = "SwitcherPageFragment";
    /**
     * Holds one MenuItemComponent per saved network; refreshList fills it again on every update
     * and onNetworkRemoved removes single rows from it.
     */
    private ContainerComponent networkList;
    /**
     * Set when a removal dialog opens and cleared by either of its actions; while it is set, a
     * further long press opens no second dialog.
     */
    private boolean removalPending;

    // region Lifecycle ================================================================================
    @Override
    public void onSetupComponents()
    {
        Timber.d("Setting Up Community Switcher Page...");
        addBodyComponent(DividerComponent.spaceDivider40dp());
        addBodyComponent(TextComponent.create(R.string.choose_a_network, 50));
        addBodyComponent(this.networkList = ContainerComponent.create());

        // The add icon is decided only here at setup; refreshList does not revisit the limit, so
        // removing a network does not make the icon appear.
        if (!AppConfig.isSavedNetworkLimitReached())
        {
            IconGroupModel iconGroupModel = new IconGroupModel().addIconResId(R.drawable.add_boxed_24);
            IconGroupComponent iconGroupComponent = new IconGroupComponent(iconGroupModel).setSize(32)
                                                                                          .setColor(1)
                                                                                          .setIconClickListener(this::onAddNetworkClicked);
            addFooterComponent(iconGroupComponent);
        }

        addFooterComponent(DividerComponent.spaceDivider40dp());

        // Only the first margin argument is given a value; the other three are passed as null.
        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_15dp), null, null, null);
        withFooterMargins(ViewHelper.getDimen(R.dimen.pixel_30dp), null, null, null);
    }

    /**
     * The icon, element and index arguments are ignored; the drawer closes before the add-network
     * onboarding begins.
     */
    private void onAddNetworkClicked(IconGroupComponent component, Integer element, Integer index)
    {
        getDrawerHost().closeDrawer();
        Onboarding.beginAddNetwork(true);
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);
        // Rows are rebuilt before rendering, so the selected highlight follows whichever network
        // is current at the time of the update.
        refreshList();
        renderAndPopulate();
    }

    @Override
    public String toString()
    {
        return TAG;
    }
    // endregion

    private void refreshList()
    {
        Timber.d("Refreshing Switcher Menu");
        // Clearing first keeps rows from doubling, because every saved network is added again on
        // each refresh.
        this.networkList.clearChildren();
        for (Community network : AppConfig.getSavedNetworksList())
        {
            // The row whose id equals Community.current()'s id is marked selected; the lambdas
            // capture this loop's network, so each row acts on its own entry.
            MenuItemModel itemModel = new MenuItemModel().setTitle(network.getName())
                                                         .setLeftAvatar(network.getAvatarUrl())
                                                         .toggleSelected(Community.current().getId() == network.getId())
                                                         .setOnClickHandler(menuItemModel -> onNetworkSelected(network, menuItemModel))
                                                         .setLongClickListener(component -> onNetworkLongClicked(network, component));
            // The network id is stored on the model so that onNetworkSelected can compare it with
            // the current network's id without the Community object.
            itemModel.setDataTag(network.getId());
            MenuItemComponent itemComponent = new MenuItemComponent(itemModel).setStyle(40);
            this.networkList.addChild(itemComponent);
        }
    }

    private void onNetworkSelected(Community network, MenuItemModel menuItemModel) throws Exception
    {
        // The row is marked busy before the branch; onNetworkSwitched marks it idle when App
        // reports back.
        menuItemModel.markBusy();

        // The tag was set from getId(), so it is cast to long before comparing; tapping the
        // network that is already current only closes the drawer.
        if ((long) menuItemModel.getDataTag() == Community.current().getId())
        {
            getDrawerHost().closeDrawer();
        }
        else
        {
            // The callback receives the switch outcome as a Boolean and passes the same row model
            // along.
            App.switchToNetwork(this, network.getId(), (b) -> onNetworkSwitched(menuItemModel, b));
        }
    }

    private void onNetworkSwitched(MenuItemModel menuItemModel, Boolean succeeded) throws Exception
    {
        // The succeeded value is not inspected: the row goes idle and the drawer closes on either
        // outcome.
        menuItemModel.markIdle();
        getDrawerHost().closeDrawer();
    }

    private void onNetworkLongClicked(Community network, MenuItemComponent component) throws Exception
    {
        // The current network can never be offered for removal; a long press on its row does
        // nothing.
        if (network.getId() != Community.current().getId())
        {
            confirmNetworkRemoval(network, component);
        }
    }

    private void confirmNetworkRemoval(Community network, MenuItemComponent component)
    {
        // Guards against stacking dialogs from repeated long presses while one confirmation is
        // still open.
        if (removalPending) return;

        removalPending = true;

        // The title fills the template with the network's name; both actions reset removalPending,
        // and only Remove goes on to terminate the session.
        new SmallDialog().show(StringUtil.getStringTemplate(R.string.confirm_remove_network_template, network.getName()),
                StringUtil.getString(R.string.remove_network_subtitle),
                null,
                Arrays.asList(new ActionWithTitle(R.string.cancel, this::cancelNetworkRemoval),
                        new ActionWithTitle(R.string.remove, () -> removeNetwork(network, component))));
    }

    private void cancelNetworkRemoval() throws Exception
    {
        removalPending = false;
    }

    private void removeNetwork(Community network, MenuItemComponent component) throws Exception
    {
        // The flag is cleared before the asynchronous call, so the loading dialog, not this flag,
        // covers the wait.
        removalPending = false;
        LoadingDialog.showDark();

        Timber.d("Removing Saved Network: %s", network.getName());
        // Terminates the session for the chosen network id; the result comes back as an
        // AppSessionResult together with the row to remove.
        AppSession.terminateSession(this, network.getId(), true, (r) -> onNetworkRemoved(component, r));
    }

    private void onNetworkRemoved(MenuItemComponent component, AppSessionResult result) throws Exception
    {
        // The loading dialog is closed before either outcome is handled, so it never stays up
        // after a failure.
        LoadingDialog.close();

        if (result.isSuccess())
        {
            Timber.d("Network Removed. Refreshing List...");
            // Only the affected row is removed instead of rebuilding the whole list, and the page
            // is then re-rendered to show the change.
            this.networkList.removeChild(component);
            renderAndPopulate();
        }
        else
        {
            // On failure the row stays, the original error's message is logged, and the same error
            // is shown in a dialog.
            Timber.w("Failed to remove network: %s", result.getOriginalError().getMessage());
            DialogHelper.showErrorDialog(result.getOriginalError());
        }
    }

    @Override
    public boolean isContextValid()
    {
        return false;
    }

    @Override
    public Integer getStatusBarColor()
    {
        return null;
    }
}
