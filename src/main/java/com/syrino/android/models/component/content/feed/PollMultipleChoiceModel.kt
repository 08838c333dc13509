/*
 * Poll model for multiple-choice polls that adds nothing to PollModel.
 */
package com.syrino.android.models.component.content.feed

class PollMultipleChoiceModel : PollModel<PollMultipleChoiceModel>()
