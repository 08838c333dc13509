/*
 * Lets the user add or edit a billing address in a popup settings screen and submit it as customer
 * data. The companion factories store their arguments in the fragment bundle, and lazy properties
 * read them back. Whether the address argument is non-empty decides the title and whether the form
 * is prefilled. Saving validates the composite, marks the button busy and sends the address
 * through NetworkPresenter. On success it shows a toast, posts the returned CustomerData under
 * requestID and goes back; on failure it shows an error dialog; both paths set the button idle.
 */
package com.syrino.android.views.fragments.settings.billing

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.composite.BillingAddressModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.body.CustomerBodyData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.composite.BillingAddressComposite
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.settings.BaseSettingsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable

@PopupNavigation
class UpdateAddressFragment : BaseSettingsFragment<UpdateAddressFragment>()
{
  private val paymentMethodIdLazy = lazy { getArgumentSafe(ARGUMENT_CARD, "") }

  /**
   * createNew puts no address in the bundle, so this read gets BillingAddress.empty() as its
   * fallback, and isEditing below becomes false.
   */
  private val existingAddressLazy = lazy { getArgumentSafe(ARGUMENT_ADDRESS, BillingAddress.empty()) }
  /**
   * Decides add versus edit mode: it picks the title in onSetupComponents and whether the
   * composite is prefilled.
   */
  private val hasExistingAddressLazy = lazy { existingAddress.isNotEmpty() }
  private val countriesLazy = lazy { getArgumentSafe(ARGUMENT_COUNTRIES, arrayListOf<BillingCountryData>()) }

  private val existingAddress: BillingAddress get() = existingAddressLazy.value
  private val isEditing: Boolean get() = hasExistingAddressLazy.value
  private val countries: List<BillingCountryData> get() = countriesLazy.value

  /**
   * Built with the fragment; its model holds the address the user edits, and that address is read
   * back on save.
   */
  private val addressComposite = BillingAddressComposite(BillingAddressModel())

  override fun onSetupComponents()
  {
    super.onSetupComponents()
    withBodyMargins(null, null, getDp(R.dimen.pixel_40dp), getDp(R.dimen.pixel_40dp))
    setTitle(if (isEditing) R.string.edit_address else R.string.add_address)
    setTitleRightButton(R.string.save) { this@UpdateAddressFragment.onSaveClicked(it) }
    addressComposite.apply {
      model.style = 0
      model.countriesList = countries
      // In add mode the model keeps the BillingAddress it was constructed with.
      if (isEditing) model.billingAddress = existingAddress
      withDefaultHorizontalMargins()
      addBodyComponent(this)
    }
  }

  private fun onSaveClicked(it: ButtonGutterModel)
  {
    submitAddress(it)
  }

  private fun submitAddress(buttonGutter: ButtonGutterModel)
  {
    // Invalid input stops here before the button is marked busy, so no request is sent and the
    // button stays usable.
    if (!addressComposite.performValidation()) return
    buttonGutter.markBusy()

    // Takes the user's edited address from the composite model, not existingAddress.
    val address = addressComposite.model.billingAddress

    NetworkPresenter.updateCustomerData(
        this,
        CustomerBodyData.create(address),
        { onAddressUpdated(buttonGutter, it) },
        { onUpdateError(buttonGutter, it) }
    )
  }

  private fun onAddressUpdated(buttonGutter: ButtonGutterModel, it: CustomerData)
  {
    buttonGutter.markIdle()
    ToastUtil.showDefault(R.string.billing_address_updated_successfully)
    // Passes the updated CustomerData to whoever registered requestID, before the popup closes.
    MBFragment.postResult(requestID, it)
    FragmentNavigator.handleBackPressed()
  }

  private fun onUpdateError(buttonGutter: ButtonGutterModel, it: CommandError)
  {
    DialogUtil.showError(it)
    // Setting the button idle after a failure lets the user retry.
    buttonGutter.markIdle()
  }

  companion object
  {
    const val ARGUMENT_CARD = "payment_method_id"
    const val ARGUMENT_ADDRESS = "address"
    const val ARGUMENT_COUNTRIES = "countries"

    fun createForUpdate(paymentMethodId: String, address: BillingAddress, countriesList: ArrayList<BillingCountryData>): UpdateAddressFragment =
        with(UpdateAddressFragment()) {
          val bundle = arguments ?: Bundle()
          mapOf<String, Serializable>(
              ARGUMENT_CARD to paymentMethodId,
              ARGUMENT_ADDRESS to address,
              ARGUMENT_COUNTRIES to countriesList,
          ).forEach { (key, value) -> bundle.putSerializable(key, value) }
          arguments = bundle
          this
        }

    // Leaves out ARGUMENT_ADDRESS, and that absence is what opens the screen in add mode.
    fun createNew(paymentMethodId: String, countriesList: ArrayList<BillingCountryData>): UpdateAddressFragment =
        with(UpdateAddressFragment()) {
          val bundle = arguments ?: Bundle()
          mapOf<String, Serializable>(
              ARGUMENT_CARD to paymentMethodId,
              ARGUMENT_COUNTRIES to countriesList,
          ).forEach { (key, value) -> bundle.putSerializable(key, value) }
          arguments = bundle
          this
        }
  }
}
