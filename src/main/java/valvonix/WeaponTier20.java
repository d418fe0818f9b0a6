/*
 * Tags render entries for weapon types 94–98 at tier 20 or higher with a sentinel tint. When a
 * tagged entry is drawn, the sprite batch is switched to a libGDX shader that recolours the
 * texture with an animated pink, white and cyan shimmer. append tags entries as they are
 * collected, and hue is later given an entry's tint and reports whether this effect claims it. The
 * shader is compiled lazily once, and after any compile or runtime failure a sticky flag keeps hue
 * claiming tagged entries while skipping the shader.
 */
package valvonix;

import norvirix.RenderEntry;
import norvirix.RenderList;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.Vector;

public final class WeaponTier20
{
    /**
     * Sentinel written into RenderEntry.tint; hue treats only an exact match as a tier-20 entry.
     */
    public static final int MARKER = -2020;

    private static ShaderProgram shader;
    private static boolean shaderFailed;
    private static final String VERTEX =
        "attribute vec4 a_position;\n" +
        "attribute vec4 a_color;\n" +
        "attribute vec2 a_texCoord0;\n" +
        "uniform mat4 u_projTrans;\n" +
        "varying vec4 v_color;\n" +
        "varying vec2 v_texCoords;\n" +
        "void main(){v_color=a_color;v_color.a=v_color.a*(255.0/254.0);" +
        "v_texCoords=a_texCoord0;gl_Position=u_projTrans*a_position;}";
    /**
     * The strongest channel moves the colour from dark violet to magenta, and bright pixels plus a
     * moving diagonal band blend toward near-white. A pulse scales the colour between 0.82 and
     * 1.0, and a thin fast cyan streak is added on saturated areas. Texture alpha is kept and
     * multiplied by the vertex colour.
     */
    private static final String FRAGMENT =
        "#ifdef GL_ES\nprecision mediump float;\n#endif\n" +
        "varying vec4 v_color;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture;\n" +
        "uniform float u_clock;\n" +
        "void main(){\n" +
        "vec4 tex=texture2D(u_texture,v_texCoords);\n" +
        "float hi=max(tex.r,max(tex.g,tex.b));\n" +
        "float lo=min(tex.r,min(tex.g,tex.b));\n" +
        "float light=dot(tex.rgb,vec3(0.299,0.587,0.114));\n" +
        "float band=pow(max(0.0,sin(v_texCoords.x*15.0+v_texCoords.y*7.0-u_clock*5.5)),14.0);\n" +
        "float pulse=0.91+0.09*sin(u_clock*7.0);\n" +
        "vec3 pink=mix(vec3(0.17,0.015,0.29),vec3(1.0,0.06,0.78),smoothstep(0.05,0.75,hi));\n" +
        "float white=smoothstep(0.66,0.98,light)+band*0.48*smoothstep(0.25,0.75,hi);\n" +
        "vec3 color=mix(pink*pulse,vec3(1.0,0.96,1.0),clamp(white,0.0,1.0));\n" +
        "float cyan=pow(max(0.0,sin(v_texCoords.x*32.0-v_texCoords.y*29.0+u_clock*8.0)),28.0)*0.24*smoothstep(0.5,1.0,hi);\n" +
        "color=mix(color,vec3(0.25,0.95,1.0),cyan);\n" +
        "gl_FragColor=vec4(color,tex.a)*v_color;\n" +
        "}";

    private WeaponTier20()
    {
    }

    public static boolean eligible(int type, int tier)
    {
        return type >= 94 && type <= 98 && tier >= 20;
    }

    public static void append(RenderList source, Vector target, int type, int tier)
    {
        // Size is recorded before collecting so only entries added by this call are tagged; e.g.
        // target holds 3 and collect adds 2, so indices 3 and 4 get MARKER.
        int first = target.size();
        source.collect(target);
        if (eligible(type, tier))
            for (int i = first; i < target.size(); i++)
                ((RenderEntry)target.elementAt(i)).tint = MARKER;
    }

    public static boolean hue(Graphics graphics, float tint)
    {
        if (tint != MARKER)
            return false;
        // After a failure, tagged entries are still reported as handled but draw with whatever
        // shader the batch already has.
        if (shaderFailed)
            return true;
        try {
            if (shader == null)
            {
                shader = new ShaderProgram(VERTEX, FRAGMENT);
                if (!shader.isCompiled())
                {
                    shaderFailed = true;
                    System.err.println("WeaponTier20 shader unavailable: " + shader.getLog());
                    return true;
                }
            }
            SpriteBatch batch = graphics.getSpriteBatch();
            // Ending the batch flushes queued sprites with the previous shader, and begin binds
            // the new one so the uniform set afterwards reaches the active program.
            batch.end();
            batch.setShader(shader);
            batch.begin();
            // Time wraps every 60 s to keep the float clock small and precise; e.g. 61.5 s becomes
            // 1.5, so the animation jumps once a minute.
            long time = System.nanoTime() % 60000000000L;
            float clock = time / 1000000000F;
            shader.setUniformf("u_clock", clock);
        } catch (Exception e) {
            shaderFailed = true;
            System.err.println("WeaponTier20 renderer fallback: " + e.getClass().getSimpleName());
        }
        return true;
    }
}
