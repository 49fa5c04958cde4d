/*
 * Assembles the SDK's object graph. The constructor fills each field with a provider built from
 * three sources: providers assigned earlier in the same constructor, static ParentComponent
 * accessors, and the three modules passed in. For each event kind, single listeners and listener
 * collections are merged by a SetFactory builder into one set provider, and an emitter provider is
 * built on that set. The request controller and the handlers that need it depend on each other, so
 * they are joined through a DelegateFactory. The remaining methods return objects taken from these
 * providers, or bundles built from several of them.
 */
package app.sdk.core.internal.di.component;

import android.view.View;

import java.util.Set;

import org.json.JSONObject;

import app.sdk.core.internal.events.closing.listener.ClosingListener;
import app.sdk.core.internal.events.reward.RewardListener;

/**
 * All state is the public provider fields below. They are assigned once in the constructor and
 * never reassigned in this class; requestControllerProvider only has its delegate set, so its
 * object stays the same.
 */
public final class AppComponent extends BaseComponent {
    /**
     * Beyond its modules field, this object is what the static ParentComponent accessors take to
     * supply the context, executors, SDK info and the parent's base and extra listener sets used
     * throughout the constructor.
     */
    public final ParentComponent parent;
    /**
     * One ListenerRegistry is shared by eventInterceptor, trackerVisibilityListener and
     * bridgeClosingListener. Field initializers run after super() and before the rest of the
     * constructor body, so it exists before those factories receive it.
     */
    public final ListenerRegistry registry = new ListenerRegistry();
    public final ViewModule viewModule;
    public final ConfigModule configModule;
    public Provider<Session> sessionSource;
    public Provider<Logger> loggerProvider;
    public Provider<JSONObject> configJsonProvider;
    public Provider<ConfigHolder> configHolderProvider;
    public Provider<Settings> settingsSource;
    public Provider<JSONObject> jsonHolderSource;
    public Provider<TokenStore> tokenSource;
    public Provider<AuthManager> authSource;
    public Provider<AccountManager> accountSource;
    public Provider<UserManager> userSource;
    public Provider<Set<ListenerPair<RequestListener>>> interceptorSet;
    /**
     * Declared as a raw Provider. It holds the event tracker and is passed to both
     * eventInterceptor and trackerVisibilityListener, so both receive the same provider object.
     */
    public Provider eventSource;
    public Provider<ListenerPair<RequestListener>> eventInterceptor;
    /**
     * Holds the merged set of request listeners, not a logger; go by the declared type when using
     * it.
     */
    public Provider<Set<ListenerPair<RequestListener>>> fileLoggerProvider;
    public Provider<RequestEventEmitter> appInfoSource;
    public Provider<NetworkMonitor> networkSource;
    /**
     * Holds the load listener built from networkSource and the UI executor; it is one of the five
     * contributors to bypassSet.
     */
    public Provider<ListenerPair<LoadListener>> bypassHosts;
    public Provider<Store> storeSource;
    public Provider<Preferences> prefsSource;
    public Provider<DataRepository> dataSource;
    public Provider<View> usageServiceProvider;
    public Provider<RequestManager> requestSource;
    public Provider<ListenerPair<LoadListener>> bypassProvider;
    public Provider<Set<ListenerPair<LoadListener>>> bypassSet;
    public Provider<LoadEventEmitter> loadEventEmitterProvider;
    public Provider<Connection> connSource;
    public Provider<ListenerPair<DisplayListener>> connectionDisplayListener;
    public Provider<ListenerPair<DisplayListener>> networkDisplayListener;
    public Provider<ListenerPair<DisplayListener>> requestDisplayListener;
    public Provider<Set<ListenerPair<DisplayListener>>> displayListeners;
    /**
     * Holds the display event emitter built from displayListeners. It is returned by
     * getDisplayEventEmitter and also passed into the runtime environment, the event router and
     * both event bundles.
     */
    public Provider<DisplayEventEmitter> environmentProviderProvider;
    public Provider<Set<ListenerPair<InteractionListener>>> userInteractionListeners;
    public Provider<ListenerPair<InteractionListener>> connectionInteractionListener;
    public Provider<ListenerPair<InteractionListener>> networkInteractionListener;
    public Provider<ListenerPair<ExposureListener>> networkExposureListener;
    public Provider<ViewTracker> viewTrackerProvider;
    public Provider<ListenerPair<ExposureListener>> viewTrackerExposureListener;
    public Provider<Set<ListenerPair<ExposureListener>>> exposureListeners;
    public Provider<ExposureEventEmitter> exposureEventEmitterProvider;
    public Provider<ListenerPair<InteractionListener>> exposureInteractionListener;
    public Provider<ListenerPair<InteractionListener>> requestInteractionListener;
    public Provider<ViewHelper> viewHelperProvider;
    public Provider<ViewSettings> viewSettingsProvider;
    public Provider<ListenerPair<InteractionListener>> configInteractionListener;
    public Provider<Set<ListenerPair<InteractionListener>>> interactionListeners;
    public Provider<InteractionEventEmitter> interactionEventEmitterProvider;
    public Provider<StateMonitor> stateMonitorProvider;
    public Provider<ListenerPair<StateListener>> stateMonitorListener;
    public Provider<Set<ListenerPair<StateListener>>> stateListeners;
    public Provider<StateEventEmitter> stateEventEmitterProvider;
    public Provider<ListenerPair<VisibilityListener>> trackerVisibilityListener;
    public Provider<ListenerPair<VisibilityListener>> requestVisibilityListener;
    public Provider<Set<ListenerPair<VisibilityListener>>> visibilityListeners;
    public Provider<VisibilityEventEmitter> visibilityEventEmitterProvider;
    public Provider<LoadEventBridge> loadEventBridgeProvider;
    public Provider<ListenerPair<ClosingListener>> bridgeClosingListener;
    public Provider<Set<ListenerPair<ClosingListener>>> closingListeners;
    public Provider<ClosingEventEmitter> closingEventEmitterProvider;
    public Provider<Set<ListenerPair<RewardListener>>> rewardListeners;
    public Provider<RewardEventEmitter> rewardEventEmitterProvider;
    public Provider<ListenerPair<PlaybackListener>> connectionPlaybackListener;
    public Provider<Set<ListenerPair<PlaybackListener>>> playbackListeners;
    public Provider<PlaybackEventEmitter> playbackEventEmitterProvider;
    public Provider<ListenerPair<CompletionListener>> networkCompletionListener;
    public Provider<ListenerPair<CompletionListener>> requestCompletionListener;
    public Provider<Set<ListenerPair<CompletionListener>>> completionListeners;
    public Provider<CompletionEventEmitter> completionEventEmitterProvider;
    public Provider<ListenerPair<FailureListener>> connectionFailureListener;
    public Provider<Set<ListenerPair<FailureListener>>> failureListeners;
    public Provider<FailureEventEmitter> failureEventEmitterProvider;
    public Provider<String> identifierProvider;
    public Provider<RequestBuilder> requestBuilderProvider;
    public Provider<RequestPipeline> requestPipelineProvider;
    public Provider<StateHolder> holderSource;
    public Provider<StateStore> stateStoreProvider;
    public Provider<Set<ListenerPair<SignalListener>>> userSignalListeners;
    public Provider<Set<ListenerPair<SignalListener>>> signalListeners;
    public Provider<SignalEventEmitter> signalEventEmitterProvider;
    public Provider<RuntimeEnvironment> runtimeEnvironmentProvider;
    public Provider<EnvironmentSnapshot> environmentSnapshotProvider;
    public Provider<TokenStore> cachedTokenSource;
    public Provider<TokenRefresher> tokenRefresherProvider;
    public Provider<RefreshScheduler> refreshSchedulerProvider;
    public Provider<StateObserver> stateObserverProvider;
    public Provider<ViewState> viewStateProvider;
    public Provider<ViewStateTracker> viewStateTrackerProvider;
    public Provider<Renderer> rendererProvider;
    public Provider<RequestController> requestControllerProvider;
    public Provider<LoadHandler> loadHandlerProvider;
    public Provider<ShowHandler> showHandlerProvider;
    public Provider<CacheHandler> cacheHandlerProvider;
    public Provider<ClearHandler> clearHandlerProvider;
    public Provider<ContextHandler> contextHandlerProvider;
    public Provider<ViewBinder> viewBinderProvider;
    public Provider<EventRouter> eventRouterProvider;
    public Provider<SignalEventEmitter> defaultSignalEmitterProvider;
    public Provider<SignalCollector> signalCollectorProvider;

    /**
     * Order matters here: a factory receives the value a field has at the moment it is passed.
     * Moving a line above the assignment of a provider it uses would hand that factory a null. The
     * controller and its handlers are the only cycle, and the delegate further down breaks it.
     */
    public AppComponent(ParentComponent parent, CoreModule coreModule, ViewModule viewModule, ConfigModule configModule) {
        super();
        this.parent = parent;
        this.viewModule = viewModule;
        this.configModule = configModule;
        // sessionSource is taken from the parent's modules and must be set before accountSource
        // and userSource, which both take it.
        sessionSource = DoubleCheck.provider(SessionFactory.create(AppModuleProviders.sessionConfigProvider(this.parent.modules)));
        this.loggerProvider = LoggerFactory.create(coreModule);
        this.configJsonProvider = new ConfigJsonFactory(configModule);
        // This starts a chain in which each step takes the one before it: configHolderProvider
        // uses the logger and raw config JSON, settingsSource uses configHolderProvider,
        // jsonHolderSource uses settingsSource, and tokenSource uses jsonHolderSource.
        this.configHolderProvider = DoubleCheck.provider(new ConfigHolderFactory(this.loggerProvider, this.configJsonProvider));
        this.settingsSource = new SettingsFactory(configModule, this.configHolderProvider);
        jsonHolderSource = DoubleCheck.provider(new SettingsJsonFactory(configModule, this.settingsSource));
        tokenSource = DoubleCheck.provider(TokenStoreFactory.create(this.loggerProvider,
                AppModuleProviders.tokenConfigProvider(this.parent.modules), jsonHolderSource, TokenPolicyFactory.create()));
        // authSource and accountSource both take tokenSource, and userSource then takes session,
        // auth and account together, so these three lines must stay in this order.
        authSource = DoubleCheck.provider(AuthManagerFactory.create(ParentComponent.contextProvider(this.parent), tokenSource));
        accountSource = DoubleCheck.provider(AccountManagerFactory.create(tokenSource, sessionSource, (Provider) IoExecutorFactory.create()));
        this.userSource = DoubleCheck.provider(UserManagerFactory.create(sessionSource, authSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules), accountSource,
                AppModuleProviders.timeProvider(this.parent.modules)));
        // This yields a whole set of request listeners derived from the user manager, so it is
        // added to the builder below as a collection rather than a single listener.
        // userInteractionListeners and userSignalListeners are built the same way, each with
        // userSource, a listener executor and jsonHolderSource.
        interceptorSet = DoubleCheck.provider(UserRequestListenersFactory.create(this.userSource,
                (Provider) ListenerExecutorFactory.create(), jsonHolderSource));
        eventSource = DoubleCheck.provider(EventTrackerFactory.create(ParentComponent.backgroundExecutorProvider(this.parent),
                this.loggerProvider, AppModuleProviders.eventConfigProvider(this.parent.modules)));
        eventInterceptor = DoubleCheck.provider(TrackerRequestListenerFactory.create(registry, eventSource));
        // Each SetFactory builder's first argument equals the number of addProvider calls that
        // follow, and its second equals the number of addCollectionProvider calls. Here that is 1
        // single listener (eventInterceptor) and 3 collections. The same holds for every builder
        // in this constructor.
        SetFactoryBuilder requestListenersBuilder = SetFactory.builder(1, 3);
        requestListenersBuilder.addCollectionProvider(ParentComponent.baseRequestListeners(this.parent));
        requestListenersBuilder.addCollectionProvider(ParentComponent.extraRequestListeners(this.parent));
        requestListenersBuilder.addCollectionProvider(interceptorSet);
        requestListenersBuilder.addProvider(eventInterceptor);
        fileLoggerProvider = requestListenersBuilder.build();
        // appInfoSource is the request emitter over fileLoggerProvider. getRequestEventEmitter
        // returns it, and requestPipelineProvider receives it.
        appInfoSource = DoubleCheck.provider(RequestEventEmitterFactory.create(fileLoggerProvider));
        // networkSource feeds the load, display, interaction, exposure and completion listeners
        // built from it, and requestPipelineProvider.
        networkSource = DoubleCheck.provider(NetworkMonitorFactory.create());
        bypassHosts = DoubleCheck.provider(NetworkLoadListenerFactory.create(networkSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules)));
        // storeSource and prefsSource come straight from coreModule without DoubleCheck wrapping.
        // storeSource is used by requestSource, connSource and requestPipelineProvider;
        // prefsSource is used by dataSource and eventRouterProvider.
        storeSource = StoreFactory.create(coreModule);
        this.prefsSource = PreferencesFactory.create(coreModule);
        dataSource = DoubleCheck.provider(DataRepositoryFactory.create(AppModuleProviders.dataConfigProvider(this.parent.modules),
                ParentComponent.lifecycleProvider(this.parent), this.loggerProvider, this.prefsSource));
        usageServiceProvider = ContainerViewFactory.create(viewModule);
        // requestSource contributes a listener to five sets: load (bypassProvider), display,
        // interaction, visibility and completion. All five of those listener fields are assigned
        // plain factories without DoubleCheck.
        requestSource = DoubleCheck.provider(RequestManagerFactory.create(ParentComponent.contextProvider(this.parent),
                (Provider) ListenerExecutorFactory.create(), AppModuleProviders.applicationProvider(this.parent.modules),
                storeSource, this.loggerProvider, ParentComponent.requestDefaultsProvider(this.parent), dataSource,
                usageServiceProvider, AppModuleProviders.deviceInfoProvider(this.parent.modules),
                ParentComponent.requestPolicyProvider(this.parent), AppModuleProviders.requestConfigProvider(this.parent.modules)));
        bypassProvider = RequestLoadListenerFactory.create(requestSource, (Provider) ListenerExecutorFactory.create());
        // The load set has 3 single listeners (the parent's, bypassHosts and bypassProvider) and 2
        // parent collections. Its emitter is later used by loadEventBridgeProvider,
        // eventRouterProvider and both event bundles.
        SetFactoryBuilder loadListenersBuilder = SetFactory.builder(3, 2);
        loadListenersBuilder.addProvider(ParentComponent.loadListenerProvider(this.parent));
        loadListenersBuilder.addCollectionProvider(ParentComponent.baseLoadListeners(this.parent));
        loadListenersBuilder.addCollectionProvider(ParentComponent.extraLoadListeners(this.parent));
        loadListenersBuilder.addProvider(bypassHosts);
        loadListenersBuilder.addProvider(bypassProvider);
        bypassSet = loadListenersBuilder.build();
        this.loadEventEmitterProvider = DoubleCheck.provider(LoadEventEmitterFactory.create(bypassSet));
        // connSource contributes the display, interaction, playback and failure listeners built
        // below. Each of those is wrapped in DoubleCheck.provider, unlike the ones built from
        // requestSource.
        connSource = DoubleCheck.provider(ConnectionFactory.create(ParentComponent.contextProvider(this.parent),
                AppModuleProviders.connectionConfigProvider(this.parent.modules),
                AppModuleProviders.connectionPolicyProvider(this.parent.modules), storeSource, this.loggerProvider,
                AppModuleProviders.dataConfigProvider(this.parent.modules)));
        connectionDisplayListener = DoubleCheck.provider(ConnectionDisplayListenerFactory.create(connSource,
                (Provider) ListenerExecutorFactory.create()));
        networkDisplayListener = DoubleCheck.provider(NetworkDisplayListenerFactory.create(networkSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules)));
        requestDisplayListener = RequestDisplayListenerFactory.create(requestSource, (Provider) ListenerExecutorFactory.create());
        // The display set has 5 single listeners (two from the parent plus the connection, network
        // and request ones) and 2 parent collections.
        SetFactoryBuilder displayListenersBuilder = SetFactory.builder(5, 2);
        displayListenersBuilder.addProvider(ParentComponent.primaryDisplayListener(this.parent));
        displayListenersBuilder.addProvider(ParentComponent.secondaryDisplayListener(this.parent));
        displayListenersBuilder.addCollectionProvider(ParentComponent.baseDisplayListeners(this.parent));
        displayListenersBuilder.addCollectionProvider(ParentComponent.extraDisplayListeners(this.parent));
        displayListenersBuilder.addProvider(connectionDisplayListener);
        displayListenersBuilder.addProvider(networkDisplayListener);
        displayListenersBuilder.addProvider(requestDisplayListener);
        displayListeners = displayListenersBuilder.build();
        this.environmentProviderProvider = DoubleCheck.provider(DisplayEventEmitterFactory.create(displayListeners));
        userInteractionListeners = DoubleCheck.provider(UserInteractionListenersFactory.create(this.userSource,
                (Provider) ListenerExecutorFactory.create(), jsonHolderSource));
        connectionInteractionListener = DoubleCheck.provider(ConnectionInteractionListenerFactory.create(connSource,
                (Provider) ListenerExecutorFactory.create()));
        networkInteractionListener = DoubleCheck.provider(NetworkInteractionListenerFactory.create(networkSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules)));
        networkExposureListener = DoubleCheck.provider(NetworkExposureListenerFactory.create(networkSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules)));
        // viewTrackerProvider is used twice: here for the exposure listener, and directly by the
        // request controller factory.
        viewTrackerProvider = DoubleCheck.provider(ViewTrackerFactory.create());
        viewTrackerExposureListener = ViewTrackerExposureListenerFactory.create(viewTrackerProvider,
                (Provider) ListenerExecutorFactory.create());
        SetFactoryBuilder exposureListenersBuilder = SetFactory.builder(2, 1);
        exposureListenersBuilder.addCollectionProvider(ParentComponent.baseExposureListeners(this.parent));
        exposureListenersBuilder.addProvider(networkExposureListener);
        exposureListenersBuilder.addProvider(viewTrackerExposureListener);
        exposureListeners = exposureListenersBuilder.build();
        // The exposure emitter must exist before the interaction set is assembled, because
        // exposureInteractionListener is built from it on the next line and joins that set.
        exposureEventEmitterProvider = DoubleCheck.provider(ExposureEventEmitterFactory.create(exposureListeners, this.loggerProvider));
        exposureInteractionListener = ExposureInteractionListenerFactory.create(exposureEventEmitterProvider,
                (Provider) ListenerExecutorFactory.create());
        requestInteractionListener = RequestInteractionListenerFactory.create(requestSource, (Provider) ListenerExecutorFactory.create());
        // viewHelperProvider comes straight from viewModule and is shared by view settings, the
        // runtime environment, the renderer, every handler and the controller.
        this.viewHelperProvider = ViewHelperFactory.create(viewModule);
        this.viewSettingsProvider = DoubleCheck.provider(new ViewSettingsFactory(this.viewHelperProvider, this.settingsSource));
        configInteractionListener = new ConfigInteractionListenerFactory(configModule, this.viewSettingsProvider);
        // The interaction set has 7 single listeners and 3 collections. The collections are two
        // from the parent plus userInteractionListeners. The singles are two from the parent plus
        // the connection, network, exposure, request and config listeners.
        SetFactoryBuilder interactionListenersBuilder = SetFactory.builder(7, 3);
        interactionListenersBuilder.addProvider(ParentComponent.primaryInteractionListener(this.parent));
        interactionListenersBuilder.addProvider(ParentComponent.secondaryInteractionListener(this.parent));
        interactionListenersBuilder.addCollectionProvider(ParentComponent.baseInteractionListeners(this.parent));
        interactionListenersBuilder.addCollectionProvider(ParentComponent.extraInteractionListeners(this.parent));
        interactionListenersBuilder.addCollectionProvider(userInteractionListeners);
        interactionListenersBuilder.addProvider(connectionInteractionListener);
        interactionListenersBuilder.addProvider(networkInteractionListener);
        interactionListenersBuilder.addProvider(exposureInteractionListener);
        interactionListenersBuilder.addProvider(requestInteractionListener);
        interactionListenersBuilder.addProvider(configInteractionListener);
        interactionListeners = interactionListenersBuilder.build();
        this.interactionEventEmitterProvider = DoubleCheck.provider(InteractionEventEmitterFactory.create(interactionListeners));
        // stateMonitorProvider uses the logger and the parent's lifecycle provider. Its listener
        // joins the parent's base state listeners in a 1-and-1 set, which backs
        // stateEventEmitterProvider.
        stateMonitorProvider = DoubleCheck.provider(StateMonitorFactory.create(this.loggerProvider,
                ParentComponent.lifecycleProvider(this.parent)));
        stateMonitorListener = StateMonitorListenerFactory.create(stateMonitorProvider, (Provider) ListenerExecutorFactory.create());
        SetFactoryBuilder stateListenersBuilder = SetFactory.builder(1, 1);
        stateListenersBuilder.addCollectionProvider(ParentComponent.baseStateListeners(this.parent));
        stateListenersBuilder.addProvider(stateMonitorListener);
        stateListeners = stateListenersBuilder.build();
        stateEventEmitterProvider = DoubleCheck.provider(StateEventEmitterFactory.create(stateListeners));
        // This listener is built from the same registry and eventSource as eventInterceptor, so
        // request and visibility tracking see the same shared objects.
        trackerVisibilityListener = DoubleCheck.provider(TrackerVisibilityListenerFactory.create(registry, eventSource));
        requestVisibilityListener = RequestVisibilityListenerFactory.create(requestSource, (Provider) ListenerExecutorFactory.create());
        // The visibility set has 6 single listeners (four from the parent, the tracker one and the
        // request one) and 3 parent collections. Its emitter feeds requestPipelineProvider and
        // both event bundles.
        SetFactoryBuilder visibilityListenersBuilder = SetFactory.builder(6, 3);
        visibilityListenersBuilder.addProvider(ParentComponent.primaryVisibilityListener(this.parent));
        visibilityListenersBuilder.addProvider(ParentComponent.secondaryVisibilityListener(this.parent));
        visibilityListenersBuilder.addProvider(ParentComponent.tertiaryVisibilityListener(this.parent));
        visibilityListenersBuilder.addCollectionProvider(ParentComponent.baseVisibilityListeners(this.parent));
        visibilityListenersBuilder.addCollectionProvider(ParentComponent.extraVisibilityListeners(this.parent));
        visibilityListenersBuilder.addCollectionProvider(ParentComponent.additionalVisibilityListeners(this.parent));
        visibilityListenersBuilder.addProvider(ParentComponent.fallbackVisibilityListener(this.parent));
        visibilityListenersBuilder.addProvider(trackerVisibilityListener);
        visibilityListenersBuilder.addProvider(requestVisibilityListener);
        visibilityListeners = visibilityListenersBuilder.build();
        visibilityEventEmitterProvider = DoubleCheck.provider(VisibilityEventEmitterFactory.create(visibilityListeners));
        // loadEventBridgeProvider wraps the load emitter. The closing listener built from it and
        // the shared registry is the only single entry in the closing set, alongside the parent's
        // base collection.
        loadEventBridgeProvider = DoubleCheck.provider(LoadEventBridgeFactory.create(this.loadEventEmitterProvider));
        bridgeClosingListener = BridgeClosingListenerFactory.create(registry, loadEventBridgeProvider);
        SetFactoryBuilder closingListenersBuilder = SetFactory.builder(1, 1);
        closingListenersBuilder.addCollectionProvider(ParentComponent.baseClosingListeners(this.parent));
        closingListenersBuilder.addProvider(bridgeClosingListener);
        closingListeners = closingListenersBuilder.build();
        this.closingEventEmitterProvider = DoubleCheck.provider(ClosingEventEmitterFactory.create(closingListeners));
        // The reward set has no single listeners, only the parent's collection, so its contents
        // depend entirely on the parent.
        SetFactoryBuilder rewardListenersBuilder = SetFactory.builder(0, 1);
        rewardListenersBuilder.addCollectionProvider(ParentComponent.baseRewardListeners(this.parent));
        rewardListeners = rewardListenersBuilder.build();
        rewardEventEmitterProvider = DoubleCheck.provider(RewardEventEmitterFactory.create(rewardListeners));
        connectionPlaybackListener = DoubleCheck.provider(ConnectionPlaybackListenerFactory.create(connSource,
                (Provider) ListenerExecutorFactory.create()));
        // The playback set contains only the connection listener, with no parent contribution.
        SetFactoryBuilder playbackListenersBuilder = SetFactory.builder(1, 0);
        playbackListenersBuilder.addProvider(connectionPlaybackListener);
        playbackListeners = playbackListenersBuilder.build();
        playbackEventEmitterProvider = DoubleCheck.provider(PlaybackEventEmitterFactory.create(playbackListeners));
        networkCompletionListener = DoubleCheck.provider(NetworkCompletionListenerFactory.create(networkSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules)));
        requestCompletionListener = RequestCompletionListenerFactory.create(requestSource, (Provider) ListenerExecutorFactory.create());
        SetFactoryBuilder completionListenersBuilder = SetFactory.builder(2, 1);
        completionListenersBuilder.addCollectionProvider(ParentComponent.baseCompletionListeners(this.parent));
        completionListenersBuilder.addProvider(networkCompletionListener);
        completionListenersBuilder.addProvider(requestCompletionListener);
        completionListeners = completionListenersBuilder.build();
        // The completion emitter is assigned without DoubleCheck wrapping. It is passed only to
        // the failure emitter factory and is not returned by any method here.
        completionEventEmitterProvider = CompletionEventEmitterFactory.create(completionListeners);
        connectionFailureListener = DoubleCheck.provider(ConnectionFailureListenerFactory.create(connSource,
                (Provider) ListenerExecutorFactory.create()));
        // The failure set holds just the connection listener. The failure emitter also takes the
        // completion emitter and a listener executor.
        SetFactoryBuilder failureListenersBuilder = SetFactory.builder(1, 0);
        failureListenersBuilder.addProvider(connectionFailureListener);
        failureListeners = failureListenersBuilder.build();
        failureEventEmitterProvider = DoubleCheck.provider(FailureEventEmitterFactory.create(completionEventEmitterProvider,
                failureListeners, (Provider) ListenerExecutorFactory.create()));
        // identifierProvider comes from coreModule and is shared by the request builder and the
        // load, show and cache handlers.
        identifierProvider = IdentifierFactory.create(coreModule);
        requestBuilderProvider = RequestBuilderFactory.create(this.loggerProvider, identifierProvider,
                ParentComponent.requestExtrasProvider(this.parent));
        // The pipeline combines storage, logging, the request and visibility emitters, the
        // parent's pipeline config, the request builder and network state. It is handed only to
        // the controller factory.
        requestPipelineProvider = RequestPipelineFactory.create(storeSource, this.loggerProvider, appInfoSource,
                visibilityEventEmitterProvider, ParentComponent.pipelineConfigProvider(this.parent), requestBuilderProvider,
                networkSource);
        // holderSource is a plain factory over configModule. It is reused by the state store,
        // runtime environment, refresh scheduler and state observer.
        this.holderSource = new StateHolderFactory(configModule);
        this.stateStoreProvider = DoubleCheck.provider(new StateStoreFactory(this.holderSource,
                AppModuleProviders.timeProvider(this.parent.modules)));
        userSignalListeners = DoubleCheck.provider(UserSignalListenersFactory.create(this.userSource,
                (Provider) ListenerExecutorFactory.create(), jsonHolderSource));
        // The signal set has no single listeners, only two collections: the parent's and the
        // user-derived one.
        SetFactoryBuilder signalListenersBuilder = SetFactory.builder(0, 2);
        signalListenersBuilder.addCollectionProvider(ParentComponent.baseSignalListeners(this.parent));
        signalListenersBuilder.addCollectionProvider(userSignalListeners);
        signalListeners = signalListenersBuilder.build();
        this.signalEventEmitterProvider = DoubleCheck.provider(SignalEventEmitterFactory.create(
                ParentComponent.backgroundExecutorProvider(this.parent), signalListeners, this.loggerProvider));
        // The runtime environment draws on the interaction and display emitters, the user manager,
        // the state store and the signal emitter. All of these are assigned above, which is why
        // this line comes late. environmentSnapshotProvider is derived from it and used by the
        // refresh scheduler and the controller.
        this.runtimeEnvironmentProvider = DoubleCheck.provider(new RuntimeEnvironmentFactory(
                ParentComponent.backgroundExecutorProvider(this.parent), ParentComponent.sdkInfoProvider(this.parent),
                this.configJsonProvider, this.holderSource, this.viewHelperProvider,
                AppModuleProviders.deviceInfoProvider(this.parent.modules), this.interactionEventEmitterProvider,
                this.environmentProviderProvider, this.loggerProvider, AppModuleProviders.tokenConfigProvider(this.parent.modules),
                ParentComponent.displayMetricsProvider(this.parent), this.userSource, this.stateStoreProvider,
                AppModuleProviders.timeProvider(this.parent.modules), this.signalEventEmitterProvider,
                ParentComponent.lifecycleProvider(this.parent)));
        this.environmentSnapshotProvider = new EnvironmentSnapshotFactory(configModule, this.runtimeEnvironmentProvider);
        // cachedTokenSource is a second token store, separate from tokenSource. It is built only
        // from the token config and policy, and only tokenRefresherProvider takes it.
        this.cachedTokenSource = DoubleCheck.provider(new CachedTokenStoreFactory(
                AppModuleProviders.tokenConfigProvider(this.parent.modules), TokenPolicyFactory.create()));
        // The refresher uses both UI and background executors. It feeds the refresh scheduler and
        // the signal collector.
        this.tokenRefresherProvider = DoubleCheck.provider(new TokenRefresherFactory(this.cachedTokenSource,
                AppModuleProviders.uiExecutorProvider(this.parent.modules), ParentComponent.backgroundExecutorProvider(this.parent),
                AppModuleProviders.timeProvider(this.parent.modules)));
        refreshSchedulerProvider = new RefreshSchedulerFactory(ParentComponent.schedulerProvider(this.parent), this.holderSource,
                this.tokenRefresherProvider, this.environmentSnapshotProvider);
        stateObserverProvider = new StateObserverFactory(ParentComponent.schedulerProvider(this.parent), this.holderSource);
        viewStateProvider = ViewStateFactory.create(this.viewHelperProvider);
        viewStateTrackerProvider = DoubleCheck.provider(ViewStateTrackerFactory.create(viewStateProvider));
        // The renderer must follow refreshSchedulerProvider, stateObserverProvider and
        // viewStateTrackerProvider, which it takes. Both the context handler and the controller
        // receive it.
        rendererProvider = RendererFactory.create(ParentComponent.rendererConfigProvider(this.parent),
                ParentComponent.displayMetricsProvider(this.parent), this.settingsSource, this.viewHelperProvider,
                refreshSchedulerProvider, stateObserverProvider, AppModuleProviders.uiExecutorProvider(this.parent.modules),
                (Provider) ListenerExecutorFactory.create(), viewStateTrackerProvider);
        // The controller depends on handlers that need the controller, so it is wired through a delegate.
        requestControllerProvider = new DelegateFactory<>();
        // Each handler receives the empty DelegateFactory, not a controller. They keep that same
        // provider object, which resolves to the controller only after setDelegate below.
        loadHandlerProvider = DoubleCheck.provider(LoadHandlerFactory.create(identifierProvider, requestControllerProvider,
                this.viewHelperProvider));
        showHandlerProvider = DoubleCheck.provider(ShowHandlerFactory.create(identifierProvider, requestControllerProvider,
                this.viewHelperProvider));
        cacheHandlerProvider = DoubleCheck.provider(CacheHandlerFactory.create(identifierProvider, requestControllerProvider,
                this.viewHelperProvider));
        clearHandlerProvider = DoubleCheck.provider(ClearHandlerFactory.create(requestControllerProvider, this.viewHelperProvider));
        contextHandlerProvider = DoubleCheck.provider(ContextHandlerFactory.create(ParentComponent.contextProvider(this.parent),
                this.viewHelperProvider, rendererProvider, requestControllerProvider));
        // viewBinderProvider does not take the controller. It only needs to be assigned before the
        // setDelegate call, which passes it into the controller factory.
        viewBinderProvider = ViewBinderFactory.create(viewModule, ParentComponent.contextProvider(this.parent),
                ParentComponent.displayMetricsProvider(this.parent));
        // This comes after all five handlers because the controller factory takes their providers.
        // Setting the delegate on the existing object, rather than reassigning the field, keeps
        // the handlers and getRequestController on the same provider.
        DelegateFactory.setDelegate(requestControllerProvider,
                DoubleCheck.provider(RequestControllerFactory.create(requestPipelineProvider,
                AppModuleProviders.uiExecutorProvider(this.parent.modules), this.viewHelperProvider,
                this.environmentSnapshotProvider, rendererProvider, this.settingsSource, ParentComponent.sdkInfoProvider(this.parent),
                loadHandlerProvider, showHandlerProvider, cacheHandlerProvider, clearHandlerProvider, contextHandlerProvider,
                viewBinderProvider, AppModuleProviders.deviceInfoProvider(this.parent.modules),
                AppModuleProviders.tokenConfigProvider(this.parent.modules), ParentComponent.contextProvider(this.parent),
                viewStateTrackerProvider, viewTrackerProvider)));
        // The router combines the display, load and closing emitters with the parent's click
        // emitter, the router config, the logger and prefsSource.
        eventRouterProvider = DoubleCheck.provider(new EventRouterFactory(this.environmentProviderProvider,
                this.loadEventEmitterProvider, ParentComponent.routerConfigProvider(this.parent), this.closingEventEmitterProvider,
                ParentComponent.clickEventEmitterProvider(this.parent), this.loggerProvider, this.prefsSource));
        // This emitter takes only the background executor and logger, not signalListeners. It is
        // separate from signalEventEmitterProvider, which is used only by the runtime environment.
        this.defaultSignalEmitterProvider = DoubleCheck.provider(new DefaultSignalEmitterFactory(
                ParentComponent.backgroundExecutorProvider(this.parent), this.loggerProvider));
        signalCollectorProvider = DoubleCheck.provider(new SignalCollectorFactory(
                AppModuleProviders.uiExecutorProvider(this.parent.modules), this.tokenRefresherProvider,
                this.defaultSignalEmitterProvider));
    }

    @Override
    public final RequestEventEmitter getRequestEventEmitter() {
        // Returns the request emitter built over the merged request-listener set in
        // fileLoggerProvider.
        return appInfoSource.get();
    }

    @Override
    public final LoadEventEmitter getLoadEventEmitter() {
        return loadEventEmitterProvider.get();
    }

    @Override
    public final DisplayEventEmitter getDisplayEventEmitter() {
        return environmentProviderProvider.get();
    }

    @Override
    public final InteractionEventEmitter getInteractionEventEmitter() {
        return interactionEventEmitterProvider.get();
    }

    @Override
    public final StateEventEmitter getStateEventEmitter() {
        return stateEventEmitterProvider.get();
    }

    @Override
    public final EventHub createEventHub() {
        // Gathers nine emitters; the click one comes from the parent and is cast to
        // ClickEventEmitter. createEventBundle below passes the same nine providers in the same
        // order, and the completion emitter is in neither.
        return new EventHub(environmentProviderProvider.get(), interactionEventEmitterProvider.get(),
                loadEventEmitterProvider.get(), visibilityEventEmitterProvider.get(),
                (ClickEventEmitter) ParentComponent.clickEventEmitterProvider(parent).get(), closingEventEmitterProvider.get(),
                rewardEventEmitterProvider.get(), playbackEventEmitterProvider.get(), failureEventEmitterProvider.get());
    }

    @Override
    public final EventBundle createEventBundle() {
        return new EventBundle(environmentProviderProvider.get(), interactionEventEmitterProvider.get(),
                loadEventEmitterProvider.get(), visibilityEventEmitterProvider.get(),
                (ClickEventEmitter) ParentComponent.clickEventEmitterProvider(parent).get(), closingEventEmitterProvider.get(),
                rewardEventEmitterProvider.get(), playbackEventEmitterProvider.get(), failureEventEmitterProvider.get());
    }

    @Override
    public final RequestController getRequestController() {
        // Resolves through the delegate, so the result is what the controller factory given to
        // setDelegate yields.
        return requestControllerProvider.get();
    }

    @Override
    public final HandlerBundle createHandlerBundle() {
        // Unlike the other methods, this one calls static provide methods with the modules
        // directly instead of using the stored provider fields. The context handler is handed over
        // as DoubleCheck.lazy of its provider rather than as a built instance.
        return new HandlerBundle(ConfigurationFactory.provide(ParentComponent.configurationSourceProvider(parent)),
                ViewHelperFactory.provide(viewModule), StateHolderFactory.provide(configModule),
                DoubleCheck.lazy(contextHandlerProvider));
    }

    @Override
    public final EventRouter getEventRouter() {
        return eventRouterProvider.get();
    }

    @Override
    public final SignalCollector getSignalCollector() {
        // The collector is built from the UI executor, tokenRefresherProvider and
        // defaultSignalEmitterProvider, not from the listener-based signal emitter.
        return signalCollectorProvider.get();
    }

    // Extra constructor taking a marker argument; it only forwards to the main constructor.
    public AppComponent(ParentComponent parent, CoreModule coreModule, ViewModule viewModule, ConfigModule configModule,
            ConstructorTag tag) {
        this(parent, coreModule, viewModule, configModule);
    }
}
