/*
 * Registers the chat, upload and notification services with the module builder. configure adds
 * BeanDefinitions that bind an interface name to the implementation each lambda builds, then two
 * shorthand singles. The DownloadViewModel single is not a new object but the NotificationFetcher
 * bean cast to that type, so both names reach one instance, and that cast only works while
 * DefaultNotificationFetcher is also a DownloadViewModel.
 */
package app.di

import app.beans.BeanDefinition
import app.beans.DefinitionKind
import app.definition.ModuleBuilder
import app.definition.addDefinition
import app.download.AttachedFileVerifier
import app.download.AttachmentValidator
import app.download.ChatNotificationManager
import app.download.ChatNotificationsController
import app.download.DefaultNotificationFetcher
import app.download.DownloadStatusRepository
import app.download.DownloadViewModel
import app.download.FileOpener
import app.download.NotificationFetcher
import app.download.PollFileUploader
import app.download.PollUploader
import app.download.VisibilityTracker
import app.notifications.ChatNotificationSender
import app.notifications.NotificationPoster
import app.notifications.NotificationSender
import app.notifications.NotificationType
import keys.KeyFactory

object ChatModule : ModuleProvider {

    override fun configure(appModule: ModuleBuilder) {

        // Lookups use the interface AttachedFileVerifier while the lambda builds an
        // AttachmentValidator, so callers see only the interface; this one is a Factory, unlike
        // the Single upload and fetcher beans.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = AttachedFileVerifier::class,
            scopeOptions = appModule.scopeOptions(secured = false),
            definition = { scope, params ->
                AttachmentValidator()
            },
            kind = DefinitionKind.Factory
        ))

        // The three scope.get() calls name no type: each resolves the type PollFileUploader's
        // constructor expects at that position, so reordering those constructor parameters changes
        // which beans are fetched.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = PollUploader::class,
            scopeOptions = appModule.scopeOptions(secured = false, auth = false),
            definition = { scope, params ->
                PollFileUploader(
                    scope.get(),
                    scope.get(),
                    scope.get()
                )
            },
            kind = DefinitionKind.Single
        ))

        // Lookups of FileOpener receive a DownloadStatusRepository, built with no dependencies.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = FileOpener::class,
            scopeOptions = appModule.scopeOptions(secured = false),
            definition = { scope, params ->
                DownloadStatusRepository()
            },
            kind = DefinitionKind.Factory
        ))

        // This and the next definition share the name NotificationSender; only the enum key made
        // from NotificationType tells them apart, so a lookup must give the key to pick
        // NotificationPoster or ChatNotificationSender.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = NotificationSender::class,
            key = KeyFactory.createEnumKey(NotificationType.Common),
            scopeOptions = appModule.scopeOptions(secured = false),
            definition = { scope, parameters ->
                NotificationPoster(
                    scope.get()
                )
            },
            kind = DefinitionKind.Factory
        ))

        // Keyed by NotificationType.Chat; ChatNotificationSender gets its single constructor
        // argument from the scope by type inference.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = NotificationSender::class,
            key = KeyFactory.createEnumKey(NotificationType.Chat),
            scopeOptions = appModule.scopeOptions(secured = false),
            definition = { scope, parameters ->
                ChatNotificationSender(
                    scope.get()
                )
            },
            kind = DefinitionKind.Factory
        ))

        // Built with no arguments; its kind must stay Single for the DownloadViewModel
        // registration at the end of configure to hand out this same object.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = NotificationFetcher::class,
            scopeOptions = appModule.scopeOptions(secured = false, auth = false),
            definition = { scope, params ->
                DefaultNotificationFetcher()
            },
            kind = DefinitionKind.Single
        ))

        // Six untyped scope.get() calls, each matched by position to a ChatNotificationManager
        // constructor parameter, so the constructor's parameter order decides what is fetched.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = ChatNotificationsController::class,
            scopeOptions = appModule.scopeOptions(secured = false, auth = false),
            definition = { scope, params ->
                ChatNotificationManager(
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get()
                )
            },
            kind = DefinitionKind.Single
        ))

        // One holder of the open chat room: RoomFragment sets it on the NotificationFetcher single
        // above, which ChatNotificationManager reads.
        appModule.single { get<NotificationFetcher>() as DownloadViewModel }

        // Whether the chat rooms screen is shown (RoomsFragment reports it).
        appModule.single { VisibilityTracker() }
    }
}
