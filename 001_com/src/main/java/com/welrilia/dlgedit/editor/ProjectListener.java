/*
 * Callback interface for project events: a project opened or rescanned, a document opened, closed
 * or removed, a status message, and a panel editor becoming active.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;

public interface ProjectListener {
    void onProjectOpened(ProjectFile proj);
    void onProjectRescanned(ProjectFile proj);
    void onDocumentOpened(ProjectFile proj, EditorResourceItem doc);
    void onEditorClosed(ProjectFile proj, EditorResourceItem doc);
    void onDocumentRemoved(ProjectFile proj, EditorResourceItem doc);
    void onMessage(String msg);
    void onPanelActivated(PanelEditor panel);
}
