package com.welrilia.dlgedit.templates;

import com.welrilia.dlgedit.project.EditorResourceItem;

import java.awt.Container;
import java.io.File;
import java.io.IOException;

/**
 * Represents a template.
 * 
 */
public class Template extends EditorResourceItem
{
    /**
     * Creates template with the given file and container.
     */
    public Template(File file, Container container)
    {
        super(null, file, container);
    }

    /**
     * Creates template with the given file.
     */
    public Template(File file)
    {
        super(null, file);
        if (file != null) // when creating null the caller wants an empty
        // template.
        {
            try
            {
                loadContainer();
            }
            catch (IOException ioException)
            {
                throw new RuntimeException("Unable to load template: " + file, ioException);
            }
        }
    }
}
