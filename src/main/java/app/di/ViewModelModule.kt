package app.di

//KOIN-WAIT import addresses.AddressEvents
//KOIN-WAIT import analytics.ChatInfo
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
     * Registration only stores the lambdas, so the order of these lines does not have to follow
     * dependency order between view models and what they consume.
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
        //KOIN-WAIT appModule.viewModel(DateFactory)
        appModule.viewModel(NoArgViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionN1)
        //KOIN-WAIT appModule.viewModel(NewsViewModelDefinition)
        appModule.viewModel(ViewModelDefinitionI2)
        appModule.viewModel(ViewModelDefinitionJ2)
        appModule.viewModel(ViewModelDefinitionL2)
        //KOIN-WAIT appModule.viewModel(SelectOssViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(AnnouncementsViewModelDefinition.definition)
        appModule.viewModel(ImagePathViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(AnnouncementCreateDefinition.definition)
        //KOIN-WAIT appModule.viewModel(AnnouncementAddressDefinition.definition)
        //KOIN-WAIT appModule.viewModel(AnnouncementFactory)
        appModule.viewModel(ComplaintScreenFactory)
        appModule.viewModel(RoutePlanFactory)
        appModule.viewModel(ConfigFactory)
        appModule.viewModel(HeaderIntFactory)
        //KOIN-WAIT appModule.viewModel(DesignIdsFactory)
        //KOIN-WAIT appModule.viewModel(NotificationFactory)
        appModule.viewModel(ViewModelDefinitionO)
        //KOIN-WAIT appModule.viewModel(IssueDetailsViewModelDefinition)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionJ)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionK2)
        appModule.viewModel(ViewModelDefinitionL)
        appModule.viewModel(ViewModelDefinitionM)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionN)
        appModule.viewModel(SetFactory)
        //KOIN-WAIT appModule.viewModel(ContractFactory)
        //KOIN-WAIT appModule.viewModel(LocationFactory)
        //KOIN-WAIT appModule.viewModel(ContractStringFactory)
        appModule.viewModel(FeedbackViewModelDefinition)
        appModule.viewModel(SubmissionViewModelDefinition)
        appModule.viewModel(PaymentsViewModelDefinition)
        appModule.viewModel(FiltersViewModelDefinition.definition)
        appModule.viewModel(PaymentItemViewModelDefinition.definition)
        appModule.viewModel(EmptyViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(PollCreationViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(ProfileFactory)
        //KOIN-WAIT appModule.viewModel(PropertiesFactory)
        //KOIN-WAIT appModule.viewModel(SegmentFactory)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionK0)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionL0)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionN0)
        //KOIN-WAIT appModule.viewModel(SelectPollTypeViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(CitizenFeedFactory)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionJ0)
        //KOIN-WAIT appModule.viewModel(ContractIntFactory)
        //KOIN-WAIT appModule.viewModel(ScreenStateFactory)
        //KOIN-WAIT appModule.viewModel(ScheduleFactory)
        appModule.viewModel(StatusFactory)
        appModule.viewModel(ProfileInfoViewModelDefinition)
        // AddressEvents goes through the same helper, so it is also built anew on each request and
        // carries the view-model flag.
        //KOIN-WAIT appModule.viewModel(AddressEventsViewModelDefinition)
        appModule.viewModel(AddressFormViewModelDefinition)
        //KOIN-WAIT appModule.viewModel(AddressSelectionViewModelDefinition)
        appModule.viewModel(AvatarViewModelDefinition)
        appModule.viewModel(ImageUriViewModelDefinition.definition)
        // ChatInfo is registered the same way as the view models around it. It is created per
        // request and flagged as a view model.
        //KOIN-WAIT appModule.viewModel(NeighborScreenViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(NeighborsViewModelDefinition.definition)
        //KOIN-WAIT appModule.viewModel(PrefecturePollFactory)
        appModule.viewModel(PollFactory)
        appModule.viewModel(PollResultFactory)
        //KOIN-WAIT appModule.viewModel(PollResponseFactory)
        appModule.viewModel(ViewModelDefinitionI1)
        appModule.viewModel(ViewModelDefinitionJ1)
        appModule.viewModel(ViewModelDefinitionK1)
        appModule.viewModel(ViewModelDefinitionL1)
        appModule.viewModel(ViewModelDefinitionM1)
        //KOIN-WAIT appModule.viewModel(ViewModelDefinitionM0)
        //KOIN-WAIT appModule.viewModel(SettingsFactory)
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
        //KOIN-WAIT appModule.viewModel(ParamsViewModelDefinition.definition)
        appModule.viewModel(DebtPaymentViewModelDefinition.definition)
        appModule.viewModel(AddressFilterViewModelDefinition.definition)
        appModule.viewModel(ElectricityFiltersViewModelDefinition.definition)
        appModule.viewModel(RoomsViewModelFactory)
        //KOIN-WAIT appModule.viewModel(SearchFactory)
        appModule.viewModel(ServiceDetailsFactory)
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
        addDefinition(definitions(), beanDefinition)
        // The view-model flag is set after the definition has been handed to addDefinition, on the
        // same BeanDefinition object that was passed in.
        beanDefinition.setIsViewModel()
    }
}
