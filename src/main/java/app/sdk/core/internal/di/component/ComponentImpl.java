/*
 * Builds the object graph for one SDK component and exposes parts of it through getters. The
 * constructor creates a StateHolder, stores the parent component, and runs initialize, which
 * stores each binding in a provider field in dependency order. Providers taken from the parent
 * component and its root are mixed with locally built ones. Several kinds of entries (builder
 * callbacks, client callbacks, models, digests, tasks, token listeners, log sinks, headers,
 * workers, event handlers, pollers, timer callbacks) are each gathered into a set provider that
 * feeds one aggregate such as Builder, Client or Session. The registry is wired last because it
 * and several providers take each other as inputs.
 */
package app.sdk.core.internal.di.component;

import android.view.View;

import app.sdk.core.internal.feature.headers.model.Header;
import app.sdk.core.internal.feature.workers.Worker;
import app.sdk.core.internal.di.component.ilFk;
import app.sdk.core.internal.di.component.ilFl;
import app.sdk.core.internal.di.component.ilFv;
import app.sdk.core.internal.di.component.ilFx;
import app.sdk.core.internal.di.component.ilFz;

import java.util.Set;

/**
 * Every field is assigned exactly once, inside initialize, and no method of this class reassigns
 * any of them.
 */
public final class ComponentImpl extends SdkComponent {

  /**
   * Parent component kept for getInfo and createInfo, which read diagnostics through it after
   * construction; initialize uses its own parameter instead of this field.
   */
  public final ParentComponentImpl module;

  /**
   * One instance is passed to BuilderCallbackFactory, LogSinkFactory and HeaderFactory, so those
   * three bindings share the same holder.
   */
  public final StateHolder holder;

  public ilFz<EventSource> eventSourceProvider;

  /**
   * Raw-typed provider from SharedStateFactory, combining the parent configuration, the event
   * source and root storage; the builder-callback and log-sink bindings read it.
   */
  public ilFz sharedProvider;

  /**
   * Despite its name, a single builder-callback entry built from holder and sharedProvider, and
   * one of the three contributions to setProvider.
   */
  public ilFz<Entry<BuilderCallback>> listProvider;

  public ilFz<Set<Entry<BuilderCallback>>> setProvider;

  public ilFz<Builder> builderProvider;

  public ilFz<Pool> poolProvider;

  /**
   * Holds a pooled ClientCallback entry built from poolProvider and the root logger, not the
   * StateHolder; it is added to the client-callback set.
   */
  public ilFz<Entry<ClientCallback>> holderProvider;

  public ilFz<Network> networkProvider;

  public ilFz<Connectivity> connectivityProvider;

  public ilFz<Resolver> resolverProvider;

  public ilFz<View> viewProvider;

  public ilFz<Request> requestProvider;

  public ilFz<Entry<ClientCallback>> requestListProvider;

  public ilFz<Set<Entry<ClientCallback>>> requestSetProvider;

  public ilFz<Client> clientProvider;

  public ilFz<Cache> cacheProvider;

  public ilFz<Entry<Model>> modelProvider;

  public ilFz<Entry<Model>> modelListProvider;

  public ilFz<Entry<Model>> modelSupplierProvider;

  public ilFz<Set<Entry<Model>>> modelSetProvider;

  public ilFz<Session> sessionProvider;

  public ilFz<Entry<Task>> taskProviderA;

  public ilFz<Entry<Task>> taskProviderB;

  public ilFz<Entry<Digest>> digestProvider;

  public ilFz<Clock> clockProvider;

  public ilFz<Entry<Digest>> digestListProvider;

  public ilFz<Set<Entry<Digest>>> digestSetProvider;

  public ilFz<CipherService> cipherProvider;

  public ilFz<Entry<Task>> signerProvider;

  public ilFz<Entry<Task>> verifierProvider;

  /**
   * Despite its name, this is the set of all eight Task contributions, parent and local;
   * CredentialsFactory consumes it.
   */
  public ilFz<Set<Entry<Task>>> signerSetProvider;

  public ilFz<Credentials> credentialsProvider;

  public ilFz<Token> tokenProvider;

  public ilFz<Entry<TokenListener>> tokenListProvider;

  public ilFz<Set<Entry<TokenListener>>> tokenSetProvider;

  public ilFz<TokenStore> tokenStoreProvider;

  public ilFz<Entry<LogSink>> logProvider;

  public ilFz<Entry<LogSink>> logListProvider;

  public ilFz<Set<Entry<LogSink>>> logSetProvider;

  public ilFz<Config> configProvider;

  public ilFz<LocaleSource> localeProvider;

  public ilFz<Entry<Header>> headerListProvider;

  public ilFz<Set<Entry<Header>>> headerSetProvider;

  public ilFz<Headers> headerProvider;

  public ilFz<TaskExecutor> executorProvider;

  public ilFz<Scheduler> schedulerProvider;

  public ilFz<Entry<Worker>> workerListProvider;

  public ilFz<Set<Entry<Worker>>> workerSetProvider;

  public ilFz<WorkerManager> workerProvider;

  public ilFz<Entry<EventHandler>> eventListProvider;

  public ilFz<Set<Entry<EventHandler>>> eventSetProvider;

  public ilFz<EventDispatcher> eventProvider;

  public ilFz<Entry<Poller>> pollerListProvider;

  public ilFz<Entry<Poller>> pollerProvider;

  public ilFz<Set<Entry<Poller>>> pollerSetProvider;

  public ilFz<PollerGroup> pollerGroupProvider;

  public ilFz<Entry<TimerCallback>> timerListProvider;

  public ilFz<Set<Entry<TimerCallback>>> timerSetProvider;

  public ilFz<TimerService> timerProvider;

  public ilFz<String> baseUrlProvider;

  public ilFz<UrlResolver> urlProvider;

  public ilFz<Repository> repositoryProvider;

  public ilFz<Mapper> mapperProvider;

  public ilFz<Adapter> adapterProvider;

  public ilFz<Converter> converterProvider;

  public ilFz<DataSource> dataSourceProvider;

  public ilFz<StateListener> listenerProvider;

  public ilFz<StateObserver> observerProvider;

  public ilFz<Loader> loaderProvider;

  public ilFz<ItemFactory> factoryProvider;

  public ilFz<Pager> pagerProvider;

  public ilFz<PagerGroup> pagerGroupProvider;

  public ilFz<Controller> controllerProvider;

  /**
   * Remains an unbound ilFl from its creation until the last statement of initialize; providers
   * built in between keep this same reference.
   */
  public ilFz<Registry> registryMap;

  public ilFz<TextFormatter> formatterProvider;

  public ilFz<Decoder> decoderProvider;

  public ilFz<Encoder> encoderProvider;

  public ilFz<Validator> validatorProvider;

  public ilFz<Presenter> presenterProvider;

  public ilFz<Router> routerProvider;

  public ComponentImpl(
      ParentComponentImpl moduleParam,
      Options optionsParam,
      BindingModule bindingParam,
      ParentModule parentParam) {
    // Must be set before initialize runs, because initialize passes this.holder to three
    // factories; assigning it afterwards would hand them null.
    holder = new StateHolder();
    this.module = moduleParam;
    // Wiring runs synchronously, so every provider field is set by the time the constructor
    // returns and the getters can use them.
    initialize(moduleParam, optionsParam, bindingParam, parentParam);
  }

  @SuppressWarnings("rawtypes")
  private void initialize(
      final ParentComponentImpl moduleParam,
      final Options optionsParam,
      final BindingModule bindingParam,
      final ParentModule parentParam) {
        // Assigned first because SharedStateFactory, ResolverFactory, RequestFactory, CacheFactory
        // and many later factories read this field; each receives the field's current value, so
        // moving this line down would pass them null.
        this.eventSourceProvider = OptionsEventSourceFactory.create(optionsParam);
        this.sharedProvider = ilFk.ikig(SharedStateFactory.create(ParentComponentImpl.configurationProvider(moduleParam), this.eventSourceProvider, RootComponentImpl.storageProvider(moduleParam.root)));
        this.listProvider = ilFk.ikig(BuilderCallbackFactory.create(this.holder, this.sharedProvider));
        // The two arguments match the calls that follow: one ikig call with a single provider and
        // two ikih calls with parent set providers. Every builder in this method keeps these
        // counts equal to its calls, so adding or removing a contribution means changing the
        // matching count.
        ilFx<Entry<BuilderCallback>> builderCallbacks = ilFv.ikig(1, 2);
        builderCallbacks.ikih(ParentComponentImpl.builderCallbackSetProvider(moduleParam));
        builderCallbacks.ikih(ParentComponentImpl.sharedBuilderCallbackSetProvider(moduleParam));
        builderCallbacks.ikig(this.listProvider);
        this.setProvider = builderCallbacks.ikig();
        this.builderProvider = ilFk.ikig(BuilderFactory.create(this.setProvider));
        // One pool binding feeds the pooled client-callback, model, task, digest and poller
        // entries as well as RepositoryFactory.
        this.poolProvider = ilFk.ikig(PoolFactory.create());
        this.holderProvider = ilFk.ikig(PooledClientCallbackFactory.create(this.poolProvider, RootComponentImpl.loggerProvider(moduleParam.root)));
        this.networkProvider = OptionsNetworkFactory.create(optionsParam);
        this.connectivityProvider = OptionsConnectivityFactory.create(optionsParam);
        this.resolverProvider = ilFk.ikig(ResolverFactory.create(RootComponentImpl.preferencesProvider(moduleParam.root), ParentComponentImpl.settingsProvider(moduleParam), this.eventSourceProvider, this.connectivityProvider));
        this.viewProvider = BindingViewFactory.create(bindingParam);
        // requestProvider needs network, event source, resolver and view already assigned; its
        // entries then feed the client-callback, model, task, log-sink and poller sets.
        this.requestProvider = ilFk.ikig(RequestFactory.create(ParentComponentImpl.contextProvider(moduleParam), CommonDependencyFactory.create(), RootComponentImpl.httpClientProvider(moduleParam.root), this.networkProvider, this.eventSourceProvider, ParentComponentImpl.requestOptionsProvider(moduleParam), this.resolverProvider, this.viewProvider, RootComponentImpl.analyticsProvider(moduleParam.root), ParentComponentImpl.requestInterceptorProvider(moduleParam), RootComponentImpl.deviceInfoProvider(moduleParam.root)));
        this.requestListProvider = RequestClientCallbackFactory.create(this.requestProvider, CommonDependencyFactory.create());
        // Three single contributions (the parent callback, holderProvider, requestListProvider)
        // and two parent sets make up requestSetProvider, from which ClientFactory builds the
        // Client returned by getClient.
        ilFx<Entry<ClientCallback>> clientCallbacks = ilFv.ikig(3, 2);
        clientCallbacks.ikig(ParentComponentImpl.clientCallbackProvider(moduleParam));
        clientCallbacks.ikih(ParentComponentImpl.clientCallbackSetProvider(moduleParam));
        clientCallbacks.ikih(ParentComponentImpl.extraClientCallbackSetProvider(moduleParam));
        clientCallbacks.ikig(this.holderProvider);
        clientCallbacks.ikig(this.requestListProvider);
        this.requestSetProvider = clientCallbacks.ikig();
        this.clientProvider = ilFk.ikig(ClientFactory.create(this.requestSetProvider));
        // cacheProvider later feeds the model, task, event-handler and timer-callback entries, so
        // it must precede all of them.
        this.cacheProvider = ilFk.ikig(CacheFactory.create(ParentComponentImpl.contextProvider(moduleParam), RootComponentImpl.cacheDirectoryProvider(moduleParam.root), RootComponentImpl.cacheSizeProvider(moduleParam.root), this.networkProvider, this.eventSourceProvider, RootComponentImpl.preferencesProvider(moduleParam.root)));
        this.modelProvider = ilFk.ikig(CacheModelFactory.create(this.cacheProvider, CommonDependencyFactory.create()));
        this.modelListProvider = ilFk.ikig(PooledModelFactory.create(this.poolProvider, RootComponentImpl.loggerProvider(moduleParam.root)));
        this.modelSupplierProvider = RequestModelFactory.create(this.requestProvider, CommonDependencyFactory.create());
        // Five single model entries, two from the parent and three local (cache, pool, request),
        // plus two parent sets; SessionFactory builds the Session from the result.
        ilFx<Entry<Model>> models = ilFv.ikig(5, 2);
        models.ikig(ParentComponentImpl.primaryModelProvider(moduleParam));
        models.ikig(ParentComponentImpl.secondaryModelProvider(moduleParam));
        models.ikih(ParentComponentImpl.modelSetProvider(moduleParam));
        models.ikih(ParentComponentImpl.extraModelSetProvider(moduleParam));
        models.ikig(this.modelProvider);
        models.ikig(this.modelListProvider);
        models.ikig(this.modelSupplierProvider);
        this.modelSetProvider = models.ikig();
        this.sessionProvider = ilFk.ikig(SessionFactory.create(this.modelSetProvider));
        this.taskProviderA = ilFk.ikig(CacheTaskFactory.create(this.cacheProvider, CommonDependencyFactory.create()));
        this.taskProviderB = ilFk.ikig(PooledTaskFactory.create(this.poolProvider, RootComponentImpl.loggerProvider(moduleParam.root)));
        this.digestProvider = ilFk.ikig(PooledDigestFactory.create(this.poolProvider, RootComponentImpl.loggerProvider(moduleParam.root)));
        // The clock feeds ClockDigestFactory here and is also the last argument given to
        // RegistryFactory.
        this.clockProvider = ilFk.ikig(ClockFactory.create());
        this.digestListProvider = ClockDigestFactory.create(this.clockProvider, CommonDependencyFactory.create());
        // Declared raw, like tokenListeners below, so the compiler does not check the element
        // types of what this builder receives.
        ilFx digests = ilFv.ikig(2, 1);
        digests.ikih(ParentComponentImpl.digestSetProvider(moduleParam));
        digests.ikig(this.digestProvider);
        digests.ikig(this.digestListProvider);
        this.digestSetProvider = digests.ikig();
        // The digest set and event source feed the cipher service, whose entry, signerProvider,
        // joins the task set below.
        this.cipherProvider = ilFk.ikig(CipherServiceFactory.create(this.digestSetProvider, this.eventSourceProvider));
        this.signerProvider = CipherTaskFactory.create(this.cipherProvider, CommonDependencyFactory.create());
        this.verifierProvider = RequestTaskFactory.create(this.requestProvider, CommonDependencyFactory.create());
        // Six single entries and two parent sets: taskProviderA comes from the cache,
        // taskProviderB from the pool, signerProvider from the cipher and verifierProvider from
        // requests.
        ilFx<Entry<Task>> tasks = ilFv.ikig(6, 2);
        tasks.ikig(ParentComponentImpl.primaryTaskProvider(moduleParam));
        tasks.ikig(ParentComponentImpl.secondaryTaskProvider(moduleParam));
        tasks.ikih(ParentComponentImpl.taskSetProvider(moduleParam));
        tasks.ikih(ParentComponentImpl.extraTaskSetProvider(moduleParam));
        tasks.ikig(this.taskProviderA);
        tasks.ikig(this.taskProviderB);
        tasks.ikig(this.signerProvider);
        tasks.ikig(this.verifierProvider);
        this.signerSetProvider = tasks.ikig();
        this.credentialsProvider = ilFk.ikig(CredentialsFactory.create(this.signerSetProvider));
        // The token binding reads the event source and parent settings; its listener entry and the
        // parent listener set then form tokenSetProvider for the TokenStore.
        this.tokenProvider = ilFk.ikig(TokenFactory.create(this.eventSourceProvider, ParentComponentImpl.settingsProvider(moduleParam)));
        this.tokenListProvider = TokenListenerFactory.create(this.tokenProvider, CommonDependencyFactory.create());
        ilFx tokenListeners = ilFv.ikig(1, 1);
        tokenListeners.ikih(ParentComponentImpl.tokenListenerSetProvider(moduleParam));
        tokenListeners.ikig(this.tokenListProvider);
        this.tokenSetProvider = tokenListeners.ikig();
        this.tokenStoreProvider = ilFk.ikig(TokenStoreFactory.create(this.tokenSetProvider));
        this.logProvider = ilFk.ikig(LogSinkFactory.create(this.holder, this.sharedProvider));
        this.logListProvider = RequestLogSinkFactory.create(this.requestProvider, CommonDependencyFactory.create());
        // The largest set: six single contributions, four of them from the parent including
        // fallbackLogSinkProvider, and three parent sets; configProvider is built from this set
        // alone.
        ilFx<Entry<LogSink>> logSinks = ilFv.ikig(6, 3);
        logSinks.ikig(ParentComponentImpl.primaryLogSinkProvider(moduleParam));
        logSinks.ikig(ParentComponentImpl.secondaryLogSinkProvider(moduleParam));
        logSinks.ikig(ParentComponentImpl.additionalLogSinkProvider(moduleParam));
        logSinks.ikih(ParentComponentImpl.logSinkSetProvider(moduleParam));
        logSinks.ikih(ParentComponentImpl.extraLogSinkSetProvider(moduleParam));
        logSinks.ikih(ParentComponentImpl.additionalLogSinkSetProvider(moduleParam));
        logSinks.ikig(ParentComponentImpl.fallbackLogSinkProvider(moduleParam));
        logSinks.ikig(this.logProvider);
        logSinks.ikig(this.logListProvider);
        this.logSetProvider = logSinks.ikig();
        this.configProvider = ilFk.ikig(ConfigFactory.create(this.logSetProvider));
        // The locale source depends on the Client, so the headers built from it next also depend
        // on the client-callback set.
        this.localeProvider = ilFk.ikig(LocaleSourceFactory.create(this.clientProvider));
        this.headerListProvider = HeaderFactory.create(this.holder, this.localeProvider);
        ilFx<Entry<Header>> headers = ilFv.ikig(1, 1);
        headers.ikih(ParentComponentImpl.headerSetProvider(moduleParam));
        headers.ikig(this.headerListProvider);
        this.headerSetProvider = headers.ikig();
        this.headerProvider = ilFk.ikig(HeadersFactory.create(this.headerSetProvider));
        // executorProvider comes from bindingParam and is reused by the scheduler, pager,
        // controller, formatter, decoder, encoder, validator, presenter and registry.
        this.executorProvider = TaskExecutorFactory.create(bindingParam);
        ilFz<TaskExecutor> executor = this.executorProvider;
        this.schedulerProvider = new SchedulerFactory(executor);
        ilFz<Scheduler> scheduler = this.schedulerProvider;
        ilFz workerLogger = RootComponentImpl.loggerProvider(moduleParam.root);
        // The only local worker entry; parentParam also feeds the mapper, adapter, converter,
        // state listener, loader and item factory.
        this.workerListProvider = new WorkerFactory(parentParam, scheduler, workerLogger);
        ilFx<Entry<Worker>> workers = ilFv.ikig(1, 1);
        workers.ikih(ParentComponentImpl.workerSetProvider(moduleParam));
        workers.ikig(this.workerListProvider);
        this.workerSetProvider = workers.ikig();
        this.workerProvider = ilFk.ikig(WorkerManagerFactory.create(this.workerSetProvider));
        this.eventListProvider = ilFk.ikig(CacheEventHandlerFactory.create(this.cacheProvider, CommonDependencyFactory.create()));
        // One single contribution and no set, so eventSetProvider holds only the cache-based
        // handler; the timer-callback set below has the same shape.
        ilFx<Entry<EventHandler>> eventHandlers = ilFv.ikig(1, 0);
        eventHandlers.ikig(this.eventListProvider);
        this.eventSetProvider = eventHandlers.ikig();
        this.eventProvider = ilFk.ikig(EventDispatcherFactory.create(this.eventSetProvider));
        this.pollerListProvider = ilFk.ikig(PooledPollerFactory.create(this.poolProvider, RootComponentImpl.loggerProvider(moduleParam.root)));
        this.pollerProvider = RequestPollerFactory.create(this.requestProvider, CommonDependencyFactory.create());
        ilFx<Entry<Poller>> pollers = ilFv.ikig(2, 1);
        pollers.ikih(ParentComponentImpl.pollerSetProvider(moduleParam));
        pollers.ikig(this.pollerListProvider);
        pollers.ikig(this.pollerProvider);
        this.pollerSetProvider = pollers.ikig();
        // Unlike most aggregates here, the poller group is stored without passing through
        // ilFk.ikig; TimerServiceFactory receives it together with the timer-callback set.
        this.pollerGroupProvider = PollerGroupFactory.create(this.pollerSetProvider);
        this.timerListProvider = ilFk.ikig(CacheTimerCallbackFactory.create(this.cacheProvider, CommonDependencyFactory.create()));
        ilFx<Entry<TimerCallback>> timerCallbacks = ilFv.ikig(1, 0);
        timerCallbacks.ikig(this.timerListProvider);
        this.timerSetProvider = timerCallbacks.ikig();
        this.timerProvider = ilFk.ikig(TimerServiceFactory.create(this.pollerGroupProvider, this.timerSetProvider, CommonDependencyFactory.create()));
        // The base URL from options feeds the URL resolver here and later the formatter, decoder
        // and encoder.
        this.baseUrlProvider = OptionsBaseUrlFactory.create(optionsParam);
        this.urlProvider = UrlResolverFactory.create(this.eventSourceProvider, this.baseUrlProvider, ParentComponentImpl.urlOptionsProvider(moduleParam));
        // RepositoryFactory draws on network, event source, Builder, Config, the URL resolver and
        // the pool, so all of them must already be set; only RegistryFactory consumes the result.
        this.repositoryProvider = RepositoryFactory.create(this.networkProvider, this.eventSourceProvider, this.builderProvider, this.configProvider, ParentComponentImpl.repositoryOptionsProvider(moduleParam), this.urlProvider, this.poolProvider);
        this.mapperProvider = new MapperFactory(parentParam);
        this.adapterProvider = new AdapterFactory(parentParam);
        this.converterProvider = new ConverterFactory(parentParam);
        ilFz<Mapper> mapper = this.mapperProvider;
        ilFz<Adapter> adapter = this.adapterProvider;
        ilFz<Converter> converter = this.converterProvider;
        ilFz<Credentials> credentials = this.credentialsProvider;
        ilFz<Session> session = this.sessionProvider;
        ilFz configuration = ParentComponentImpl.configurationProvider(moduleParam);
        ilFz<EventSource> dataSourceEvents = this.eventSourceProvider;
        ilFz dataSourceTimeSource = RootComponentImpl.timeSourceProvider(moduleParam.root);
        ilFz dataSourceDispatcher = ParentComponentImpl.dispatcherProvider(moduleParam);
        // DataSource combines mapper, adapter and converter with Credentials and Session, so it
        // depends in turn on the task and model sets built above.
        this.dataSourceProvider = ilFk.ikig(new DataSourceFactory(mapper, adapter, converter, credentials, session, configuration, dataSourceEvents, dataSourceTimeSource, dataSourceDispatcher));
        ilFz<DataSource> dataSource = this.dataSourceProvider;
        // The state listener is built from the data source and goes on to the registry.
        this.listenerProvider = new StateListenerFactory(parentParam, dataSource);
        ilFz<EventSource> observerEvents = this.eventSourceProvider;
        this.observerProvider = ilFk.ikig(new StateObserverFactory(observerEvents));
        this.loaderProvider = new LoaderFactory(parentParam);
        this.factoryProvider = new ItemFactoryFactory(parentParam);
        this.pagerProvider = PagerFactory.create(this.executorProvider);
        this.pagerGroupProvider = ilFk.ikig(PagerGroupFactory.create(this.pagerProvider));
        // The controller needs the observer, loader, item factory and pager group already set; the
        // presenter and the registry both take controllerProvider.
        this.controllerProvider = ControllerFactory.create(ParentComponentImpl.controllerOptionsProvider(moduleParam), ParentComponentImpl.dispatcherProvider(moduleParam), this.observerProvider, this.executorProvider, this.loaderProvider, this.factoryProvider, RootComponentImpl.loggerProvider(moduleParam.root), CommonDependencyFactory.create(), this.pagerGroupProvider);
        // The registry is created unbound because the providers below depend on it; it is bound at the end.
        this.registryMap = new ilFl<>();
        this.formatterProvider = ilFk.ikig(TextFormatterFactory.create(this.baseUrlProvider, this.registryMap, this.executorProvider));
        this.decoderProvider = ilFk.ikig(DecoderFactory.create(this.baseUrlProvider, this.registryMap, this.executorProvider));
        this.encoderProvider = ilFk.ikig(EncoderFactory.create(this.baseUrlProvider, this.registryMap, this.executorProvider));
        this.validatorProvider = ilFk.ikig(ValidatorFactory.create(this.registryMap, this.executorProvider));
        this.presenterProvider = ilFk.ikig(PresenterFactory.create(ParentComponentImpl.contextProvider(moduleParam), this.executorProvider, this.controllerProvider, this.registryMap));
        // The only provider in this group that does not take registryMap; it is built from
        // bindingParam, the context and the dispatcher.
        this.routerProvider = RouterFactory.create(bindingParam, ParentComponentImpl.contextProvider(moduleParam), ParentComponentImpl.dispatcherProvider(moduleParam));
        ilFz<Registry> registry = this.registryMap;
        ilFz repository = this.repositoryProvider;
        ilFz registryLogger = RootComponentImpl.loggerProvider(moduleParam.root);
        ilFz<TaskExecutor> registryExecutor = this.executorProvider;
        ilFz<StateListener> listener = this.listenerProvider;
        ilFz<Controller> controller = this.controllerProvider;
        ilFz<StateObserver> observer = this.observerProvider;
        ilFz registryOptions = ParentComponentImpl.registryOptionsProvider(moduleParam);
        ilFz<TextFormatter> formatter = this.formatterProvider;
        ilFz<Decoder> decoder = this.decoderProvider;
        ilFz<Encoder> encoder = this.encoderProvider;
        ilFz<Validator> validator = this.validatorProvider;
        ilFz<Presenter> presenter = this.presenterProvider;
        ilFz<Router> router = this.routerProvider;
        ilFz analytics = RootComponentImpl.analyticsProvider(moduleParam.root);
        ilFz registryTimeSource = RootComponentImpl.timeSourceProvider(moduleParam.root);
        ilFz context = ParentComponentImpl.contextProvider(moduleParam);
        ilFz<PagerGroup> pagerGroup = this.pagerGroupProvider;
        ilFz<Clock> clock = this.clockProvider;
        // RegistryFactory takes formatter, decoder, encoder, validator and presenter, each of
        // which was given registryMap, so the registry and these providers refer to each other;
        // binding registryMap here closes that loop, and only after this call does registryMap
        // lead to a RegistryFactory result.
        ilFl.ikig(registry, ilFk.ikig(RegistryFactory.create(repository, registryLogger, registryExecutor, listener, controller, observer, registryOptions, formatter, decoder, encoder, validator, presenter, router, analytics, registryTimeSource, context, pagerGroup, clock)));
  }

  @Override
  public Builder getBuilder() {
    // Each getter calls get() on a field set during construction; whether that yields a shared or
    // a new instance is up to the provider, not this class.
    return builderProvider.get();
  }

  @Override
  public Client getClient() {
    return clientProvider.get();
  }

  @Override
  public Session getSession() {
    return sessionProvider.get();
  }

  @Override
  public Credentials getCredentials() {
    return credentialsProvider.get();
  }

  @Override
  public TokenStore getTokenStore() {
    return tokenStoreProvider.get();
  }

  @Override
  public Info getInfo() {
    // Gathers nine values, eight from local providers and diagnostics from the parent through a
    // raw provider, which is why the cast to Diagnostics is needed.
    return new Info(sessionProvider.get(), credentialsProvider.get(), clientProvider.get(), configProvider.get(), (Diagnostics) ParentComponentImpl.diagnosticsProvider(module).get(), headerProvider.get(), workerProvider.get(), eventProvider.get(), timerProvider.get());
  }

  @Override
  public InfoSnapshot createInfo() {
    // Passes the same nine arguments in the same order as getInfo and differs only in the result
    // type, so a change to one argument list belongs in the other too.
    return new InfoSnapshot(sessionProvider.get(), credentialsProvider.get(), clientProvider.get(), configProvider.get(), (Diagnostics) ParentComponentImpl.diagnosticsProvider(module).get(), headerProvider.get(), workerProvider.get(), eventProvider.get(), timerProvider.get());
  }

  @Override
  public Registry getRegistry() {
    // registryMap was bound in the last statement of initialize, which the constructor always
    // runs, so this returns the RegistryFactory result.
    return registryMap.get();
  }
}
