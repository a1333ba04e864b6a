package com.eldedex.android.playerbox.models;

import java.util.ArrayList;
import java.util.List;

public class PlaylistModel {
    private final List<String> paths = new ArrayList<>();
    private final List<MediaType> types = new ArrayList<>();

    public PlaylistModel add(MediaType type, String path) {
        types.add(type);
        paths.add(path);
        return this;
    }

    public int size() {
        return paths.size();
    }

    public String getPath(int index) {
        return paths.get(index);
    }
}
