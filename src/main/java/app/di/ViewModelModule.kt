/*
 * Registers the app's view model definitions with a ModuleBuilder as a ModuleProvider.
 * defineModule passes each definition to the private viewModel extension on the builder: sometimes
 * the named object itself, sometimes that object's definition property. The extension wraps the
 * function in a Factory BeanDefinition typed by the function's result. It then adds that entry to
 * the builder's definitions and flags it as a view model, so every entry goes through the same
 * three steps.
 */
package app.di

import addresses.AddressEvents
import analytics.ChatInfo
import definition.BeanDefinition
import definition.Definition
import definition.DefinitionKind
import app.definition.ModuleBuilder
import modules.addDefinition
import viewmodel.setIsViewModel

/**
 * Every view model in the app is registered through the private viewModel helper below, each with
 * the definition object in this package that builds it.
 */
object ViewModelModule : ModuleProvider {
    /**
     * The registered type of each entry is never written here. It comes from the reified T
     * inferred from each argument's Definition type, so changing what a definition returns changes
     * the type it is registered under.
     */
    override fun defineModule(appModule: ModuleBuilder) {
        // Each definition resolves the constructor arguments (and the screen's parametersOf values)
        // of its view model; each parameter type needs a registration somewhere in the loaded
        // modules. Because the definition is not run
        // during registration, a missing dependency fails only when this view model is first
        // requested, not when the module is defined.
        appModule.viewModel(ViewModelDefinitionK)
        appModule.viewModel(AuthViewModelDefinition)
        appModule.viewModel(RootViewModelFactory)
        appModule.viewModel(DateFactory)
        // Calls that read .definition pass a property of the named object. The others pass the
        // object itself, which must therefore be a Definition<T> for the call to compile.
        appModule.viewModel(NoArgViewModelDefinition.definition)
        appModule.viewModel(ViewModelDefinitionN1)
        appModule.viewModel(NewsViewModelDefinition)
        appModule.viewModel(ViewModelDefinitionI2)
        appModule.viewModel(ViewModelDefinitionJ2)
        appModule.viewModel(ViewModelDefinitionL2)
        appModule.viewModel(SelectOssViewModelDefinition.definition)
        appModule.viewModel(AnnouncementsViewModelDefinition.definition)
        appModule.viewModel(ImagePathViewModelDefinition.definition)
        appModule.viewModel(AnnouncementCreateDefinition.definition)
        appModule.viewModel(AnnouncementAddressDefinition.definition)
        appModule.viewModel(AnnouncementFactory)
        appModule.viewModel(ComplaintScreenFactory)
        appModule.viewModel(RoutePlanFactory)
        appModule.viewModel(ConfigFactory)
        appModule.viewModel(HeaderIntFactory)
        appModule.viewModel(DesignIdsFactory)
        appModule.viewModel(NotificationFactory)
        appModule.viewModel(ViewModelDefinitionO)
        appModule.viewModel(IssueDetailsViewModelDefinition)
        appModule.viewModel(ViewModelDefinitionJ)
        appModule.viewModel(ViewModelDefinitionK2)
        appModule.viewModel(ViewModelDefinitionL)
        appModule.viewModel(ViewModelDefinitionM)
        appModule.viewModel(ViewModelDefinitionN)
        appModule.viewModel(SetFactory)
        appModule.viewModel(ContractFactory)
        appModule.viewModel(LocationFactory)
        appModule.viewModel(ContractStringFactory)
        appModule.viewModel(FeedbackViewModelDefinition)
        appModule.viewModel(SubmissionViewModelDefinition)
        appModule.viewModel(PaymentsViewModelDefinition)
        appModule.viewModel(FiltersViewModelDefinition.definition)
        appModule.viewModel(PaymentItemViewModelDefinition.definition)
        appModule.viewModel(EmptyViewModelDefinition.definition)
        appModule.viewModel(PollCreationViewModelDefinition.definition)
        appModule.viewModel(ProfileFactory)
        appModule.viewModel(PropertiesFactory)
        appModule.viewModel(SegmentFactory)
        appModule.viewModel(ViewModelDefinitionK0)
        appModule.viewModel(ViewModelDefinitionL0)
        appModule.viewModel(ViewModelDefinitionN0)
        appModule.viewModel(SelectPollTypeViewModelDefinition.definition)
        appModule.viewModel(CitizenFeedFactory)
        appModule.viewModel(ViewModelDefinitionJ0)
        appModule.viewModel(ContractIntFactory)
        appModule.viewModel(ScreenStateFactory)
        appModule.viewModel(ScheduleFactory)
        appModule.viewModel(StatusFactory)
        appModule.viewModel(ProfileInfoViewModelDefinition)
        appModule.viewModel(AddressEventsViewModelDefinition)
        appModule.viewModel(AddressFormViewModelDefinition)
        appModule.viewModel(AddressSelectionViewModelDefinition)
        appModule.viewModel(AvatarViewModelDefinition)
        appModule.viewModel(ImageUriViewModelDefinition.definition)
        appModule.viewModel(NeighborScreenViewModelDefinition.definition)
        appModule.viewModel(NeighborsViewModelDefinition.definition)
        appModule.viewModel(PrefecturePollFactory)
        appModule.viewModel(PollFactory)
        appModule.viewModel(PollResultFactory)
        appModule.viewModel(PollResponseFactory)
        appModule.viewModel(ViewModelDefinitionI1)
        appModule.viewModel(ViewModelDefinitionJ1)
        appModule.viewModel(ViewModelDefinitionK1)
        appModule.viewModel(ViewModelDefinitionL1)
        appModule.viewModel(ViewModelDefinitionM1)
        appModule.viewModel(ViewModelDefinitionM0)
        appModule.viewModel(SettingsFactory)
        appModule.viewModel(TagFactory)
        appModule.viewModel(DestinationFactory)
        appModule.viewModel(ObjectFactory)
        appModule.viewModel(AuthcodeFactory)
        appModule.viewModel(CommentFactory)
        appModule.viewModel(ContractorFactory)
        appModule.viewModel(ProfileViewModelDefinition)
        appModule.viewModel(ScoresViewModelDefinition)
        appModule.viewModel(PromoCodeViewModelDefinition)
        appModule.viewModel(ScoresHistoryViewModelDefinition)
        appModule.viewModel(CountersViewModelDefinition)
        appModule.viewModel(ParamsViewModelDefinition.definition)
        appModule.viewModel(DebtPaymentViewModelDefinition.definition)
        appModule.viewModel(AddressFilterViewModelDefinition.definition)
        appModule.viewModel(ElectricityFiltersViewModelDefinition.definition)
        appModule.viewModel(RoomsViewModelFactory)
        appModule.viewModel(SearchFactory)
        // Adding a view model means adding one call here. An entry whose result type matches
        // another's is still added as its own BeanDefinition, with no qualifier to tell the two
        // apart.
        appModule.viewModel(ServiceDetailsFactory)
    }

    // Registers a factory definition in the module's root scope and marks it as a view model.
    private inline fun <reified T> ModuleBuilder.viewModel(noinline definition: Definition<T>) {
        // makeOptions is called with false for every view model, and the resulting options go
        // unchanged into the BeanDefinition.
        val options = makeOptions(false)
        // Every view model is placed under the builder's root scope qualifier rather than a scope
        // of its own.
        val scopeQualifier = rootScopeQualifier
        // The arguments in order are: the scope, the class from reified T, a null qualifier, and
        // the stored definition, which is why it is noinline, since an inline lambda parameter
        // cannot be kept in an object. Then come the Factory kind, an empty list of extra types
        // and the options.
        val beanDefinition = BeanDefinition(scopeQualifier, T::class, null, definition, DefinitionKind.Factory, emptyList(), options)
        // definitions() supplies the builder's collection, and addDefinition adds the new entry to
        // it.
        addDefinition(definitions(), beanDefinition)
        // The view model flag is set on the same BeanDefinition instance after it has been handed
        // to addDefinition.
        beanDefinition.setIsViewModel()
    }
}
