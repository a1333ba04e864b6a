/*
 * Static factory methods build the core's repositories and use cases from an Android Context. Each
 * repository comes from getInstance calls on the repository and data-source classes. Each use-case
 * provider builds a new use case with new, over repositories it gets from provideClientRepository
 * or provideAnalyticRepository. Every method that takes a Context passes it to
 * PreconditionsHelper.checkNotNull before building anything.
 */
package ir.zenvadex;

import android.content.Context;
import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.data.source.AnalyticRepository;
import ir.zenvadex.data.source.ClientRepository;
import ir.zenvadex.data.source.database.AnalyticDatabaseDataSource;
import ir.zenvadex.data.source.local.AnalyticLocalDataSource;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.data.source.remote.AnalyticRemoteDataSource;
import ir.zenvadex.data.source.remote.ClientRemoteDataSource;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.analytic.domain.usecase.AddEvent;
import ir.zenvadex.module.analytic.domain.usecase.IsEnableEvent;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.module.client.domain.usecase.ReadTag;

/**
 * Builds the SDK core's repositories and use cases.
 */
public class Injection {

    /**
     * Returns the handler's own singleton, so callers can obtain it from the same place as the
     * other dependencies.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    /**
     * Builds the client repository over a local and a remote data source, each obtained through
     * getInstance with the same context.
     */
    public static ClientRepository provideClientRepository(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return ClientRepository.getInstance(ClientLocalDataSource.getInstance(context),
                ClientRemoteDataSource.getInstance(context));
    }

    /**
     * The analytic repository takes three sources in this order: database, remote, then local.
     */
    public static AnalyticRepository provideAnalyticRepository(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return AnalyticRepository.getInstance(AnalyticDatabaseDataSource.getInstance(context),
                AnalyticRemoteDataSource.getInstance(context), AnalyticLocalDataSource.getInstance(context));
    }

    public static ReadTag provideReadTag(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new ReadTag(provideClientRepository(context));
    }

    public static CheckClientAccess provideCheckClientAccess(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        // The access check needs both the client and the analytic repository.
        return new CheckClientAccess(provideClientRepository(context), provideAnalyticRepository(context));
    }

    public static AddEvent provideAddEvent(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        // AddEvent receives the analytic repository twice, once directly and once inside the
        // IsEnableEvent it is given, each from its own provideAnalyticRepository call.
        return new AddEvent(provideAnalyticRepository(context), new IsEnableEvent(provideAnalyticRepository(context)));
    }
}
