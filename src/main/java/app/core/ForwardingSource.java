/*
 * Adapts a Source to the TimeSource interface by passing group, EXIF-writing and timestamp calls
 * straight to the wrapped source.
 */
package app.core;

public final class ForwardingSource implements TimeSource
{
    public final Source source;
    
    public ForwardingSource(Source subject)
    {
        this.source = subject;
    }

    @Override
    public final TreeGroup group()
    {
        return source.group();
    }

    @Override
    public final void writeExif(ExifWriter bld)
    {
        source.writeExif(bld);
    }

    @Override
    public final long getTimestamp()
    {
        return source.getTimestamp();
    }
}
