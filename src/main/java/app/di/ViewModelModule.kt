package app.di

import accounts.AccountsViewModel
import address.AddressViewModel
import addresses.AddressEvents
import app.filter.AddressFilterViewModel
import address2.AddressFormViewModel
import ui.selectaddress.AddressesViewModel
import addresssearch.AddressSearchViewModel
import address.settings.AddressSettingsViewModel
import app.pollsadmin.AdminAcceptanceViewModel
import announcement.AnnouncementViewModel
import announcement.address.AnnouncementAddressViewModel
import announcement.AnnouncementEditViewModel
import announcements.AnnouncementsViewModel
import ui.auth.AuthViewModel
import avatar.AvatarViewModel
import electricity.balance.BalanceViewModel
import chat.group.ChatGroupViewModel
import analytics.ChatInfo
import claim.ClaimViewModel
import claimdetails.ClaimDetailsViewModel
import complaint.ComplaintViewModel
import complaintdetails.ComplaintDetailsViewModel
import complaints.ComplaintsViewModel
import app.counters.CounterIndicationViewModel
import counters.CountersViewModel
import app.debt.DebtPaymentViewModel
import definition.BeanDefinition
import definition.Definition
import definition.DefinitionKind
import app.ui.more.DrawerMenuViewModel
import electricity.ElectricityIndicationsViewModel
import electricityfilters.ElectricityFiltersViewModel
import app.quariria.FeedbackViewModel
import app.houseinfo.HouseInfoViewModel
import house.selection.HouseSelectionViewModel
import app.image.ImageViewModel
import imageuri.ImageUriViewModel
import app.issue.form.IssueViewModel
import address.select.IssueAddressViewModel
import app.issues.category.IssueCategoryViewModel
import issuecomments.IssueCommentsViewModel
import issuedescription.IssueDescriptionViewModel
import issuedetail.IssueDetailViewModel
import issuehistory.IssueHistoryViewModel
import issuelist.IssueListViewModel
import issuephotos.IssuePhotosViewModel
import issue.rating.IssueRatingViewModel
import issues.IssuesViewModel
import sd.IssuesFilterViewModel
import knowledge.KnowledgeViewModel
import app.main.MainViewModel
import meters.MetersViewModel
import app.definition.ModuleBuilder
import modules.addDefinition
import neighbors.NeighborsViewModel
import app.issueform.NewIssueViewModel
import news.NewsViewModel
import app.newsfilter.NewsFilterViewModel
import app.nickname.NicknameViewModel
import app.oss.polity.OssPolityViewModel
import app.overhaul.OverhaulInfoViewModel
import ownermessage.OwnerMessageViewModel
import payment.PaymentViewModel
import payment.detail.PaymentDetailsViewModel
import app.payments.filter.PaymentFiltersViewModel
import payments3.PaymentsViewModel
import ui.payments.selecttype.PaymentTypesViewModel
import app.poll.PollViewModel
import pollagenda.PollAgendaViewModel
import pollcontacts.PollContactsViewModel
import pollcreation.PollCreationViewModel
import polldocuments.PollDocumentsViewModel
import polls.duration.PollDurationViewModel
import pollform.PollFormViewModel
import pollformedit.PollFormEditViewModel
import pollinitiator.PollInitiatorViewModel
import pollmeeting.PollMeetingViewModel
import app.poll.question.PollQuestionsViewModel
import polls.PollsViewModel
import pollsummary.PollSummaryViewModel
import polls.selecttype.SelectPollTypeViewModel
import profile.ProfileViewModel
import profile.info.ProfileInfoViewModel
import promo.PromoCodeViewModel
import app.protocols.ProtocolsViewModel
import ru.telralor.ed.app.ui.chat.rooms.RoomsViewModel
import ru.telralor.ed.app.ui.root.RootViewModel
import scores.ScoresViewModel
import app.loyalty.history.ScoresHistoryViewModel
import services.ServicesViewModel
import app.startup.StartupViewModel
import newissue.subject.SubjectSelectViewModel
import feedback.SubmissionViewModel
import app.uo.UoInfoViewModel
import viewmodel.setIsViewModel
import app.ui.counterswater.WaterIndicationViewModel

/**
 * Every view model in the app is registered through the private viewModel helper below. Adding one
 * means adding a line here whose get() count matches its constructor.
 */
object ViewModelModule : ModuleProvider {
    /**
     * Registration only stores the lambdas, so the order of these lines does not have to follow
     * dependency order between view models and what they consume.
     */
    override fun defineModule(appModule: ModuleBuilder) {
        // Each get() resolves one constructor argument from the type the compiler infers for that
        // parameter. The number of get() calls must match the constructor, and each parameter type
        // needs a registration somewhere in the loaded modules. Because the lambda is not run
        // during registration, a missing dependency fails only when this view model is first
        // requested, not when the module is defined.
        appModule.viewModel { StartupViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AuthViewModel(get()) }
        appModule.viewModel { RootViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { MainViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { KnowledgeViewModel(get(), get()) }
        appModule.viewModel { DrawerMenuViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { NewsViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AddressViewModel(get()) }
        appModule.viewModel { NewsFilterViewModel(get()) }
        appModule.viewModel { PollsViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AnnouncementsViewModel(get(), get(), get(), get()) }
        appModule.viewModel { ImageViewModel(get(), get()) }
        appModule.viewModel { AnnouncementViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AnnouncementEditViewModel(get(), get(), get(), get(), get()) }
        appModule.viewModel { AnnouncementAddressViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { ComplaintViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { ProfileViewModel(get(), get()) }
        appModule.viewModel { IssuesViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { IssueDetailViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { IssueRatingViewModel(get(), get()) }
        appModule.viewModel { IssuesFilterViewModel(get()) }
        appModule.viewModel { IssueAddressViewModel(get(), get(), get()) }
        appModule.viewModel { IssueDescriptionViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { IssuePhotosViewModel(get(), get()) }
        appModule.viewModel { IssueCategoryViewModel(get(), get(), get(), get()) }
        appModule.viewModel { SubjectSelectViewModel(get(), get(), get(), get(), get()) }
        appModule.viewModel { IssueListViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { NewIssueViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { IssueViewModel(get(), get(), get(), get(), get()) }
        appModule.viewModel { IssueHistoryViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { FeedbackViewModel(get(), get(), get(), get()) }
        appModule.viewModel { SubmissionViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PaymentsViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PaymentFiltersViewModel(get()) }
        appModule.viewModel { PaymentDetailsViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PaymentViewModel(get()) }
        appModule.viewModel { PollCreationViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { SelectPollTypeViewModel(get(), get()) }
        // Arguments are matched by type, not by position. Reordering parameters of different types
        // needs no change here. Two parameters of the same type both resolve through the same
        // definition for that type.
        appModule.viewModel { OssPolityViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AdminAcceptanceViewModel(get(), get(), get()) }
        appModule.viewModel { PollAgendaViewModel(get(), get(), get()) }
        appModule.viewModel { PollDurationViewModel(get(), get(), get()) }
        appModule.viewModel { PollMeetingViewModel(get(), get(), get(), get()) }
        appModule.viewModel { PollDocumentsViewModel(get(), get(), get(), get()) }
        appModule.viewModel { PollInitiatorViewModel(get(), get(), get(), get(), get()) }
        appModule.viewModel { PollFormViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PollSummaryViewModel(get(), get(), get()) }
        appModule.viewModel { OwnerMessageViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PollContactsViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PollFormEditViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { NicknameViewModel(get()) }
        appModule.viewModel { ProfileInfoViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // AddressEvents goes through the same helper, so it is also built anew on each request and
        // carries the view-model flag.
        appModule.viewModel { AddressEvents(get(), get()) }
        appModule.viewModel { AddressFormViewModel(get()) }
        appModule.viewModel { AddressSettingsViewModel(get(), get()) }
        appModule.viewModel { AvatarViewModel(get(), get(), get()) }
        appModule.viewModel { ImageUriViewModel(get()) }
        // ChatInfo is registered the same way as the view models around it. It is created per
        // request and flagged as a view model.
        appModule.viewModel { ChatInfo(get(), get(), get()) }
        appModule.viewModel { NeighborsViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PollViewModel(get(), get(), get(), get()) }
        appModule.viewModel { ClaimViewModel(get(), get(), get()) }
        appModule.viewModel { ClaimDetailsViewModel(get(), get(), get(), get()) }
        appModule.viewModel { PollQuestionsViewModel(get(), get(), get()) }
        appModule.viewModel { HouseSelectionViewModel(get(), get()) }
        appModule.viewModel { HouseInfoViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { OverhaulInfoViewModel(get(), get(), get(), get()) }
        appModule.viewModel { UoInfoViewModel(get(), get(), get(), get()) }
        appModule.viewModel { ProtocolsViewModel(get()) }
        appModule.viewModel { ServicesViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { MetersViewModel(get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AddressesViewModel(get(), get(), get(), get()) }
        appModule.viewModel { WaterIndicationViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { CounterIndicationViewModel(get(), get(), get(), get(), get()) }
        appModule.viewModel { ElectricityIndicationsViewModel(get(), get(), get(), get()) }
        appModule.viewModel { BalanceViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { ScoresViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PromoCodeViewModel(get(), get(), get()) }
        appModule.viewModel { ScoresHistoryViewModel(get(), get(), get(), get()) }
        appModule.viewModel { CountersViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { PaymentTypesViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { DebtPaymentViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AddressFilterViewModel(get()) }
        appModule.viewModel { ElectricityFiltersViewModel(get(), get(), get()) }
        appModule.viewModel { AccountsViewModel(get(), get()) }
        appModule.viewModel { RoomsViewModel(get(), get(), get()) }
        appModule.viewModel { ChatGroupViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { ComplaintsViewModel(get(), get(), get(), get()) }
        appModule.viewModel { ComplaintDetailsViewModel(get(), get(), get(), get(), get(), get()) }
        appModule.viewModel { AddressSearchViewModel(get()) }
        appModule.viewModel { IssueCommentsViewModel(get(), get(), get(), get(), get()) }
    }

    // Registers a factory definition in the module's root scope and marks it as a view model.
    private inline fun <reified T> ModuleBuilder.viewModel(noinline definition: Definition<T>) {
        // The false flag and the null qualifier on the next line are fixed for every entry, so all
        // view models here are registered the same way and differ only by their class.
        val options = makeOptions(false)
        // All entries share the root scope qualifier rather than a named scope.
        val scopeQualifier = rootScopeQualifier
        // T::class is available only because the function is inline with a reified type. The
        // lambda is noinline because it is stored in the BeanDefinition and run later, not called
        // here. Factory kind means the container builds a new instance each time it runs the
        // lambda.
        val beanDefinition = BeanDefinition(scopeQualifier, T::class, null, definition, DefinitionKind.Factory, emptyList(), options)
        addDefinition(definitions, beanDefinition)
        // The view-model flag is set after the definition has been handed to addDefinition, on the
        // same BeanDefinition object that was passed in.
        beanDefinition.setIsViewModel()
    }
}
