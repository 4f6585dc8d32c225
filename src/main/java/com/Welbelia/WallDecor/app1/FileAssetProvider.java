/*
 * Serves files packaged in the app's assets through a content provider and reports every one as a
 * JPEG image. The URI path minus its leading slash is taken as the asset path. The two open
 * methods return a descriptor from the AssetManager cached in onCreate. query returns a one-row
 * cursor with name, size when known, MIME type and data. Insert, delete and update change nothing,
 * and onCreate has to run before the other calls.
 */
package com.Welbelia.WallDecor.app1;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * ContentProvider for assets that represent files.
 */
public class FileAssetProvider extends ContentProvider {
    private static String buildOpenErrorMessage(final Uri uri) {
        // Fills the localized unable_to_open_file string with the URI; both open methods use it as
        // the FileNotFoundException message.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * The underlying asset manager.
     */
    private AssetManager assets;

    /**
     * {@inheritDoc}
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType(Uri uri) {
        // The type is fixed, whatever the path points at.
        return "image/jpeg";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreate() {
        // Both open methods and query read assets through this field, so they depend on this call
        // having run first.
        assets = getContext().getAssets();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash, so a URI path such as /images/a.jpg becomes the asset path
        // images/a.jpg.
        final String uriPath = uri.getPath().substring(1);
        if (uriPath == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        } else {
            try {
                return assets.openFd(uriPath);
            } catch (IOException e) {
                // Any IOException from the asset manager, such as a missing asset, is rethrown as
                // FileNotFoundException, the only checked exception this method declares.
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
            throws FileNotFoundException {
        // Same path mapping and error handling as openAssetFile; the MIME filter and options are
        // not consulted.
        final String uriPath = uri.getPath().substring(1);
        if (uriPath == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        } else {
            try {
                return assets.openFd(uriPath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        // Determine the asset's size; stays zero if it can't be opened.
        long fileSize = 0;
        final String uriPath = uri.getPath().substring(1);
        if (uriPath != null) {
            try {
                final AssetFileDescriptor fileDescriptor = assets.openFd(uriPath);
                if (fileDescriptor != null) {
                    fileSize = fileDescriptor.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once; a failed
                        // close is ignored because the size has already been read.
                        fileDescriptor.close();
                    } catch (IOException e) {}
                }
            } catch (IOException e) {}
        }

        // Build the cursor for the URI.
        final String[] cols;
        // A size of zero, whether the asset is empty or could not be opened, leaves the SIZE
        // column out rather than reporting 0.
        if (fileSize == 0) {
            cols = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA };
        } else {
            cols = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA };
        }

        final MatrixCursor cursor = new MatrixCursor(cols);

        // Add the row for this URI.
        Object[] values;
        if (fileSize == 0) {
            // The last path segment serves as both display name and DATA value, so images/a.jpg
            // gives a.jpg, and values follow the column order chosen above.
            values = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
        } else {
            values = new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() };
        }
        cursor.addRow(values);
        return cursor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
