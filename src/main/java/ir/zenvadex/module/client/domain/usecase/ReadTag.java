/*
 * Loads the client's tag JSON, preferring the copy the repository holds and otherwise reading the
 * tag file. A tag found in the file is saved back to the repository. The result is never null: a
 * missing tag or any exception gives an empty JsonObject.
 */
package ir.zenvadex.module.client.domain.usecase;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.data.source.ClientRepository;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;

public class ReadTag extends UseCase<ReadTag.RequestValues, ReadTag.ResponseValue, ReadTag.ResponseError> {
    private static final String TAG = ReadTag.class.getSimpleName();
    private final ClientRepository mClientRepository;

    public ReadTag(@NonNull ClientRepository clientRepository) {
        mClientRepository = PreconditionsHelper.checkNotNull(clientRepository, "clientRepository cannot be null!");
    }

    /**
     * Empty, so asynchronous execution never calls back; only executeUseCaseSync returns a tag.
     */
    @Override
    protected void executeUseCase(final RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(final RequestValues requestValues) {
        JsonObject tag;
        try {
            tag = mClientRepository.getTAG();
            // When the repository holds no tag, the file is read, and a non-null result is saved
            // so the next call finds it in the repository.
            if (tag == null) {
                tag = mClientRepository.readTAGFile();
                if (tag != null) {
                    mClientRepository.saveTAG(tag);
                } else {
                    tag = new JsonObject();
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup, the file read or the save gives an empty tag, even
            // when the file read had already succeeded.
            tag = new JsonObject();
            DebugHelper.e(TAG, e);
        }
        return new ResponseValue(tag);
    }


    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private final JsonObject mTag;

        /**
         * There is no null check here, unlike the other ResponseValue classes; executeUseCaseSync
         * never passes null.
         */
        public ResponseValue(@NonNull JsonObject tag) {
            mTag = tag;
        }

        public JsonObject getTag() {
            return mTag;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        int code;
        String message;

        public ResponseError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
